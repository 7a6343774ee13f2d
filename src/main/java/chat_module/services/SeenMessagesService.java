package chat_module.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.WriteBatch;

import java.util.List;

public class SeenMessagesService extends Service {
    private IBinder binder = new SeenMessagesServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Marks messages as seen in chunks of 450 per batch and continues with the rest after each commit.
    private void seenAllMessages(WriteBatch batch, int startIndex, DocumentReference roomRef, String userId, List<String> unseenMessages, boolean last){
        int endIndex;
        // At most 450 left means this is the final chunk, and only then is lastMessage flagged.
        // For example, 1000 ids give chunks 0–450, 450–900 and 900–1000. An empty list still flags
        // it.
        if(unseenMessages.size()-startIndex<=450){
            endIndex=unseenMessages.size();
            if(last)
                batch.update(roomRef, "lastMessage.seenBy."+userId, true);
        }else{
            endIndex=startIndex+450;
        }
        // This is an effectively final copy so the callback can capture where the next chunk
        // starts.
        final int nextIndex=endIndex;

        CollectionReference messagesRef=roomRef.collection("messages");
        for(int index=startIndex;index<nextIndex;index++){
            batch.update(messagesRef.document(unseenMessages.get(index)),"seenBy."+userId,true);
        }
        // The next chunk starts only after this one succeeds. The empty failure handler ends the
        // chain, leaving later ids unmarked.
        batch.commit().addOnSuccessListener(aVoid -> {
            if(nextIndex<unseenMessages.size())
                seenAllMessages(FirebaseFirestore.getInstance().batch(),nextIndex,roomRef,userId,unseenMessages,last);
        })
        .addOnFailureListener(e->{});
    }

    public void seenAllMessages(String roomId,String userId, List<String> unseenMessages, boolean last){
        FirebaseFirestore fs=FirebaseFirestore.getInstance();
        WriteBatch batch=fs.batch();
        DocumentReference ref=fs.collection("chat_rooms").document(roomId);
        seenAllMessages(batch,0,ref,userId,unseenMessages,last);
    }

    public class SeenMessagesServiceBinder extends Binder{
        public SeenMessagesService getService(){
            return SeenMessagesService.this;
        }
    }

}
