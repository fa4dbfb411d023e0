package com.baidu.android.pushservice.i;

import com.baidu.android.pushservice.f.a;

class q implements Runnable {
    final p b;
    final boolean a_4;

    q(p owner, boolean force) {
        this.b = owner;
        this.a_4 = force;
    }

    @Override
    public void run() {
        // c_3 is reset only on the reachable path; when the check fails it stays unchanged.
        if(!a.b(this.b.a_4)) {
            com.baidu.android.pushservice.h.a.d("Statistics-BaseSender", "Network is not reachable!");
        } else {
            p.access$3100(this.b, this.a_4);
            this.b.c_3 = false;
        }

    }
}
