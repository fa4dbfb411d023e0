/*
 * Runnable that, when a.b(sender.a_4) returns true, runs the owner's routine with the force flag
 * and clears c_3; otherwise it only logs that the network is unreachable.
 */
package com.baidu.android.pushservice.i;

import com.baidu.android.pushservice.f.a;

class q implements Runnable {
    final p sender;
    final boolean force;

    q(p owner, boolean force) {
        this.sender = owner;
        this.force = force;
    }

    @Override
    public void run() {
        if(!a.b(this.sender.a_4)) {
            com.baidu.android.pushservice.h.a.d("Statistics-BaseSender", "Network is not reachable!");
        } else {
            p.access$3100(this.sender, this.force);
            this.sender.c_3 = false;
        }

    }
}
