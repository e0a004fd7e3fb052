package com.drasadex.puzzleplay.ExtraFiles;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when the registration token is created or rotated. The new token is handed to
     * sendRegistrationToServer.
     */
    @Override
    public void onTokenRefresh() {
        //Getting registration token

        String refreshedToken = FirebaseInstanceId.a().d();

        sendRegistrationToServer(refreshedToken);

    }
    private void sendRegistrationToServer(String refreshedToken){

    }
}
