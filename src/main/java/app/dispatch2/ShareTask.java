/*
 * Performs one of several deferred actions chosen by kind, casting target to match. Kinds 0 and 2
 * ask a BackDispatcher to handle back, kind 1 cancels back, and any other kind builds a string
 * from the app's package name.
 */
package app.dispatch2;

import android.app.Activity;
import android.content.Context;

import functions.Callable;

import share.ContextHolder;

import strings.Strings;

import units.UnitValue;

public final class ShareTask implements Callable {
    public final int kind;
    public final Object target;

    public ShareTask(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                ((BackDispatcher)this.target).handleBackPressed();
                // Kinds 0 to 2 act only for their effect and return the shared unit value.
                return UnitValue.VALUE;
            case 1:
                ((BackDispatcher)this.target).cancelBack();
                return UnitValue.VALUE;
            case 2:
                ((BackDispatcher)this.target).handleBackPressed();
                return UnitValue.VALUE;
            default:
                final ContextHolder contextHolder = (ContextHolder)this.target;
                final Activity activity = contextHolder.activity;
                Context context;
                // The activity is preferred, and the holder's context is used only when no
                // activity is set. For example, a package com.example yields
                // com.example.flutter.share_provider.
                if ((context = activity) == null) {
                    context = contextHolder.context;
                }
                final String packageName = context.getPackageName();
                return Strings.concat(packageName, ".flutter.share_provider");
        }
    }
}
