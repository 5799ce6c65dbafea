// Stand-in for the Payfort SDK, for this app: the stand-in opens no payment screen, so no
// activity result is ever its own.
package com.payfort.fort.android.sdk.base.callbacks;

import android.content.Intent;

public class FortCallBackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }
}
