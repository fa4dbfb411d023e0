// Stand-in for the Baidu push statistics sender that q.java belongs to: its fields and send entry.
package com.baidu.android.pushservice.i;

import android.content.Context;

class p {
    Context a_4;
    boolean c_3;

    static void access$3100(p sender, boolean force) {
    }
}
