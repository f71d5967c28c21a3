/*
 * Hosts MyBackupFragment alone in an activity for tests. onCreate builds a container, creates the
 * fragment in the main-screen mode, attaches a MyBackupPresenter built on the repository
 * singletons, and adds the fragment synchronously. Interaction messages from the fragment are kept
 * in a list.
 */
package com.unicom.wocloud.mybackup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;

import java.util.ArrayList;
import java.util.List;

/** Test host of the Files tab, wired as the main screen wires it. */
public class FilesTabHost extends FragmentActivity implements OnFragmentInteractionListener {
    MyBackupFragment fragment;
    final List<String> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The container needs a view id for the fragment transaction to target.
        root.setId(0x7f0f0001);
        setContentView(root);
        fragment = MyBackupFragment.newInstance(MyBackupFragment.FROM_MAIN_ACTIVITY);
        // The presenter is not kept in a field; the tests reach the tab only through fragment.
        new MyBackupPresenter(MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(),
                MyBackupLocalDataSource.getInstance(getApplicationContext())), fragment);
        // commitNow attaches the fragment before onCreate returns, so fragment.getView() is ready
        // as soon as buildActivity().setup() returns.
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
    }

    @Override
    public void onFragmentInteraction(String message) {
        messages.add(message);
    }
}
