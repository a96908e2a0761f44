package com.seldevan.simplefmradio;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;

import com.seldevan.simplefmradio.ui.service.RadioPlayerService;

import org.robolectric.Robolectric;

/**
 * Does what Android does and Robolectric doesn't: creates the manifest's providers, creates the
 * services that are started and answers bindService with RadioPlayerService's real binder.
 */
public class AndroidHost extends Application {
    public RadioPlayerService service;

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private RadioPlayerService service() {
        if (service == null) {
            service = Robolectric.buildService(RadioPlayerService.class).create().get();
        }
        return service;
    }

    @Override
    public ComponentName startForegroundService(Intent intent) {
        service().onStartCommand(intent, 0, 1);
        return intent.getComponent();
    }

    @Override
    public boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connection.onServiceConnected(intent.getComponent(), service().onBind(intent));
            }
        });
        return true;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
    }
}
