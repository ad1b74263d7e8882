// Plain stand-in for the intent routing of the maker's ad/billing helper library
// (com.telriro.premiumhelper.util), which is not served: u_2.a.D(intent, target) only marks the
// intent with the "notification" extra, on which Voca opens Settings.
package com.telriro.premiumhelper.util;

import android.content.Intent;

public final class u_2 {

    public static final u_2 a = new u_2();

    private u_2() {
    }

    public void D(Intent intent, Class<?> target) {
        intent.putExtra("notification", true);
    }
}
