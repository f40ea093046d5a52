/*
 * Exposes one native module and one view manager to React Native as a package; the host calls each
 * factory method to get new instances.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class WebViewWithRefreshPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new WebViewWithRefreshModule(reactContext));
    }


    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The view manager is built without the context, unlike the module.
        return Arrays.<ViewManager>asList(
            new WebViewWithRefreshManager()
        );
    }
}
