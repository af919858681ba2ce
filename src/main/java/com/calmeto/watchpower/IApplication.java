package com.calmeto.watchpower;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's open activities; every activity registers itself in BaseActivity.onCreate. */
public class IApplication extends Application {
	private final List<Activity> activities = new ArrayList<Activity>();

	/** Drops the activities that have been destroyed since the last call. */
	public void init() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isDestroyed()) {
				activities.remove(i);
			}
		}
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
