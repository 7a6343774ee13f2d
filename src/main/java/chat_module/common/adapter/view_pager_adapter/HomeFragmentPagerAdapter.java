package chat_module.common.adapter.view_pager_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import chat_module.views.main.friends.FriendsFragment;
import chat_module.views.main.home.HomeFragment;

import com.dallador.R;

/**
 * The two pages of the messenger: 0 the chat rooms (home), 1 the friends. getMenuIDByPosition
 * gives the bottom navigation item of a page, the reverse of MessengerActivity's item to page.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    public HomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new HomeFragment() : new FriendsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    public static int getMenuIDByPosition(int position) {
        return position == 0 ? R.id.navigation_home : R.id.navigation_friends;
    }
}
