package com.ixrilor.jinluooa.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ixrilor.jinluooa.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadsServerUrl() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(AppConfig.getServerUrl(), shadowOf(activity.webView).getLastLoadedUrl());
    }
}
