package chat_module.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.b_2;
import com.google.firebase.firestore.h_2;
import com.google.firebase.firestore.n0;

import java.util.List;

public class SeenMessagesService extends Service {
    private IBinder binder = new SeenMessagesServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Marks messages as seen in chunks of 450 per batch and continues with the rest after each commit.
    private void seenAllMessages(n0 batch, int startIndex, h_2 roomRef, String userId, List<String> unseenMessages, boolean last){
        int endIndex;
        // Fewer than 450 left means this is the final chunk, and only then is lastMessage flagged.
        // For example, 1000 ids give chunks 0–450, 450–900 and 900–1000. An empty list still flags
        // it.
        if(unseenMessages.size()-startIndex<450){
            endIndex=unseenMessages.size();
            if(last)
                batch.e(roomRef, "lastMessage.seenBy."+userId, true);
        }else{
            endIndex=startIndex+450;
        }
        // This is an effectively final copy so the callback can capture where the next chunk
        // starts.
        final int nextIndex=endIndex;

        b_2 messagesRef=roomRef.f("messages");
        for(int index=startIndex;index<nextIndex;index++){
            batch.e(messagesRef.E(unseenMessages.get(index)),"seenBy."+userId,true);
        }
        // The next chunk starts only after this one succeeds. The empty failure handler ends the
        // chain, leaving later ids unmarked.
        batch.a().i(aVoid -> {
            if(nextIndex<unseenMessages.size())
                seenAllMessages(FirebaseFirestore.h().a(),nextIndex,roomRef,userId,unseenMessages,last);
        })
        .f(e->{});
    }

    public void seenAllMessages(String roomId,String userId, List<String> unseenMessages, boolean last){
        FirebaseFirestore fs=FirebaseFirestore.h();
        n0 batch=fs.a();
        h_2 ref=fs.b("chat_rooms").E(roomId);
        seenAllMessages(batch,0,ref,userId,unseenMessages,last);
    }

    public class SeenMessagesServiceBinder extends Binder{
        public SeenMessagesService getService(){
            return SeenMessagesService.this;
        }
    }

}
