/*
 * Fragment transaction helpers that accept a null transaction, skip null fragments and print
 * exceptions instead of throwing them.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    /**
     * 安全的移除Fragment
     *
     * @param ft
     * @param fragment
     */
    public static void remove(FragmentTransaction ft, Fragment... fragment) {
        // A null transaction does nothing. If one removal throws, the loop stops, and removals
        // already queued stay in the transaction.
        if (ft != null) {
            try {
                for (int i = 0; i < fragment.length; i++) {
                    if (fragment[i] != null)
                        ft.remove(fragment[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void commit(FragmentTransaction ft) {
        try {
            if (ft != null) {
                // commitAllowingStateLoss does not throw after the activity's state has been
                // saved, but the change can be lost if that state is restored.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
