/*
 * Bound service that reconciles the backend's channel list for the signed-in user with the list in
 * the local database. Binder calls queue tasks that run in call order. When updateSubscription
 * finds a conflict, it keeps the downloaded list in cloudList until updateSubscriptionConfict
 * picks a side.
 */
package com.gartetor.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.util.JsonParser;
import com.gartetor.util.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Syncs the user's subscription with the backend, one request after another off the main thread.
 * Listeners hear on the main thread.
 */
public class RssCloudService extends Service {
    public static final String ACTION = "com.gartetor.logic.RssCloudService";

    public interface RssCloudListener {
	void onUpdateSubscriptonConflict();

	void onUpdateDone();
    }

    /**
     * Copy-on-write, so listeners can be added or removed on any thread, or from inside a
     * callback, while post iterates.
     */
    private final Set<RssCloudListener> listeners = new CopyOnWriteArraySet<RssCloudListener>();
    /**
     * One worker thread runs the tasks in submission order, so cloudList written by one task is
     * what a later task reads.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until updateSubscription has found a conflict.
     */
    private List<RssCollectionsInfo> cloudList;

    @Override
    public IBinder onBind(Intent intent) {
	return new RssCloudBinder();
    }

    private String cloudUrl() {
	// The stored username fills the template's placeholder, which is "guest" when nobody is signed
	// in.
	return String.format(WebInterfaces.SUBSCRIPTION_URL, SaveLoginInfo.getUsername(this));
    }

    private List<RssCollectionsInfo> download() throws Exception {
	String body = JsonParser.request(cloudUrl(), "GET", null);
	// A null body is read as an empty cloud list, which updateSubscription treats as nothing
	// stored remotely.
	return body == null ? new ArrayList<RssCollectionsInfo>() : RssCollectionsInfo
		.fromJson(body);
    }

    private void upload(List<RssCollectionsInfo> list) throws Exception {
	JsonParser.request(cloudUrl(), "PUT", RssCollectionsInfo.toJson(list));
    }

    private List<RssCollectionsInfo> localList() {
	// Reads the current school and user's partition in sort order.
	return SqliteCollectionsDao.getInstance(this).query(SaveLoginInfo.getSchoolId(this),
		SaveLoginInfo.getUsername(this));
    }

    private void replaceLocal(List<RssCollectionsInfo> list) {
	SqliteCollectionsDao.getInstance(this).replace(list, SaveLoginInfo.getSchoolId(this),
		SaveLoginInfo.getUsername(this));
	// The time of the local replacement, in milliseconds, becomes the saved subscription version.
	RssSharedData.saveSubscriptionVersionCode(this, System.currentTimeMillis());
    }

    /**
     * Order and duplicates are ignored: [a, b] and [b, a, a] give the same set, so reordering
     * alone is never a conflict.
     */
    private static Set<String> uuids(List<RssCollectionsInfo> list) {
	Set<String> uuids = new HashSet<String>();
	for (RssCollectionsInfo info : list)
	    uuids.add(info.getUuid());
	return uuids;
    }

    private void post(final boolean conflict) {
	handler.post(new Runnable() {
	    @Override
	    public void run() {
		for (RssCloudListener listener : listeners) {
		    if (conflict)
			listener.onUpdateSubscriptonConflict();
		    else
			listener.onUpdateDone();
		}
	    }
	});
    }

    public class RssCloudBinder extends Binder {

	/**
	 * An empty side takes the other's list; when both hold different channels, the listeners
	 * are asked to settle it through updateSubscriptionConfict.
	 */
	public void updateSubscription() {
	    executor.execute(new Runnable() {
		@Override
		public void run() {
		    try {
			List<RssCollectionsInfo> cloud = download();
			List<RssCollectionsInfo> local = localList();
			// Equal uuid sets end the sync with no transfer, even if names or order differ. Cloud
			// {a, b} with local {} takes the cloud list, cloud {} with local {a} uploads, and
			// cloud {a} with local {b} is a conflict.
			if (!uuids(cloud).equals(uuids(local))) {
			    if (local.isEmpty()) {
				replaceLocal(cloud);
			    } else if (cloud.isEmpty()) {
				upload(local);
			    } else {
				cloudList = cloud;
				// The return skips the done notice, so listeners hear only the conflict and must
				// answer through updateSubscriptionConfict.
				post(true);
				return;
			    }
			}
		    } catch (Exception e) {
			// A failed download, parse or write is only logged; listeners still hear done.
			L.i("updateSubscription", e.toString());
		    }
		    post(false);
		}
	    });
	}

	public void updateSubscriptionConfict(final boolean keepLocal) {
	    executor.execute(new Runnable() {
		@Override
		public void run() {
		    try {
			// true pushes the local list over the cloud one; false writes the kept cloud list into
			// the database and stamps a new version.
			if (keepLocal)
			    upload(localList());
			else
			    replaceLocal(cloudList);
		    } catch (Exception e) {
			L.i("updateSubscriptionConfict", e.toString());
		    }
		    post(false);
		}
	    });
	}

	public void deleteSubscription(final String uuid, int resourceType) {
	    executor.execute(new Runnable() {
		@Override
		public void run() {
		    try {
			// Reads the cloud list fresh, drops every entry with the uuid, and writes the rest
			// back; the local database is not touched here and listeners are not notified.
			List<RssCollectionsInfo> cloud = download();
			Iterator<RssCollectionsInfo> it = cloud.iterator();
			while (it.hasNext()) {
			    if (it.next().getUuid().equals(uuid))
				it.remove();
			}
			upload(cloud);
		    } catch (Exception e) {
			L.i("deleteSubscription", e.toString());
		    }
		}
	    });
	}

	public void addRssCloudListener(RssCloudListener listener) {
	    listeners.add(listener);
	}

	public void removeRssClouListener(RssCloudListener listener) {
	    listeners.remove(listener);
	}
    }
}
