/*
 * Shows one of four stored lists: history, downloads, tabs or bookmarks. The integer VIEW_TYPE
 * extra, read in onCreate, picks which one. onCreate wires the views and the adapter, then onStart
 * calls loadItems. loadItems queries the matching table, maps each row into a NotifyRecord,
 * replaces items and tells the adapter to rebind. The adapter returns the same view type for every
 * row, so one layout serves the whole list, and getItemCount also toggles the empty-state text.
 * For downloads only, a local broadcast receiver lives between onStart and onStop, so download
 * results refresh the list while the screen is visible.
 */
package com.synovan.ind.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.synovan.ind.utils.MyApplication;

import app.ads.AdManager;
import app.notify.data.NotifyRecord;
import app.db.NotifyDbHelper;
import app.ui.DeleteClickListener;
import app.ui.DownloadStatusClickListener;
import app.ui.HistoryClickListener;
import app.ui.ItemMenuClickListener;
import app.ui.TabClickListener;
import app.news.util.PrefsHelper;
import app.news.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import mini.ucmini.privatebrowser.R;

public class AllListActivity extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    public RecyclerView recyclerView;
    public AllListAdapter adapter;
    public int requestCode = 101;
    /**
     * Selects both the table that loadItems reads and the row layout: 1 is history, 2 downloads, 3
     * tabs and 4 bookmarks. onCreate overwrites it from the intent.
     */
    public int viewType = 0;
    /**
     * Rows shown by the adapter. loadItems replaces this list object rather than clearing it, so
     * any reference kept to an older list goes stale.
     */
    public ArrayList<NotifyRecord> items = new ArrayList<>();
    public TextView emptyView;
    public ImageView backButton;
    public TextView titleView;
    /**
     * Same object as this. It is used as the Context for the database helper and the linear layout
     * manager.
     */
    public Activity self;
    public NotifyDbHelper dbHelper;
    /**
     * Set in the constructor, before onCreate runs. Binding a download row reads that download's
     * received byte count from its preferences.
     */
    public PrefsHelper prefs;
    public DownloadReceiver downloadReceiver;

    public AllListActivity() {
        prefs = MyApplication.getPrefsHelper();
        self = this;
    }

    public class AllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // enclosing activity, reached by the click listeners
        public final AllListActivity activity = AllListActivity.this;

        @Override
        public int getItemViewType(int position) {
            // Every position reports the activity-wide viewType, so onCreateViewHolder inflates
            // one kind of holder for the whole list.
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // History and bookmarks share the history layout. Any viewType outside 1 to 4 leaves
            // this null.
            RecyclerView.ViewHolder holder = null;

            if (viewType == 1 || viewType == 4) {
                holder = new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list, parent, false));
            } else if (viewType == 2) {
                holder = new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.downloads_list, parent, false));
            } else if (viewType == 3) {
                holder = new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabs_list, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistoryViewHolder) {
                HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
                // Bookmark rows are bound here too, since they use the same holder. body carries
                // the page name and payload the URL.
                NotifyRecord notifyObject = items.get(position);
                viewHolder.nameView.setText(notifyObject.body);
                viewHolder.urlView.setText(notifyObject.payload);

                viewHolder.clickArea.setOnClickListener(new HistoryClickListener(viewHolder, notifyObject));
            } else if (holder instanceof DownloadViewHolder) {
                DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
                NotifyRecord notifyObject = items.get(position);
                String dId = notifyObject.postId;
                String name = notifyObject.body;
                viewHolder.nameView.setText(name);
                // Every download row shows the same bundled web icon, whatever the file is.
                viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.web_icon));
                viewHolder.urlView.setText(notifyObject.payload);

                // Field meanings for download rows are set in loadItems. The sizes below are
                // formatted from the byte length held in id.
                String status = notifyObject.imageUrl;
                String totalSize = StorageUtils.formatSize(notifyObject.id);
                // Bytes received so far are stored in preferences under a key built from the row
                // ID, for example DOWNLOADS_BYTES_7. The count reads as 0 when the key is absent.
                long receivedBytes = prefs.prefs.getLong("DOWNLOADS_BYTES_" + dId, 0L);
                String receivedSize = StorageUtils.formatSize(receivedBytes);
                // Percent of the known length, using integer division. A zero or negative length
                // shows 0 instead of dividing by zero. Example: 2500 bytes received of 10000 gives
                // 250000 / 10000 = 25.
                int progress = notifyObject.id > 0 ? (int) (receivedBytes * 100 / notifyObject.id) : 0;

                // Status "1" shows Downloaded with only the total size. Status "2" shows Retry
                // with progress, and any other value shows Pending with progress.
                if (status.equals("1")) {
                    viewHolder.statusView.setText("Downloaded");
                    viewHolder.fileStatusView.setText(totalSize);
                } else if (status.equals("2")) {
                    viewHolder.statusView.setText("Retry");
                    viewHolder.fileStatusView.setText(receivedSize + "/" + totalSize + " (" + progress + "%)");
                } else {
                    viewHolder.statusView.setText("Pending");
                    viewHolder.fileStatusView.setText(receivedSize + "/" + totalSize + " (" + progress + "%)");
                }

                // Each listener gets the holder and the record from this bind, and status is
                // passed as it was read here. A status change reaches these listeners only after
                // the row is bound again.
                viewHolder.statusView.setOnClickListener(new DownloadStatusClickListener(viewHolder, status, notifyObject));
                viewHolder.clickArea.setOnClickListener(new DeleteClickListener(viewHolder, notifyObject, name));
                viewHolder.deleteButton.setOnClickListener(new ItemMenuClickListener(viewHolder, name, dId, notifyObject));

            } else if (holder instanceof TabViewHolder) {
                TabViewHolder viewHolder = (TabViewHolder) holder;
                final NotifyRecord notifyObject = items.get(position);
                viewHolder.nameView.setText(notifyObject.body);
                viewHolder.urlView.setText(notifyObject.payload);

                // For tabs the IMAGE column holds the path of a saved icon file. A missing or
                // undecodable file falls back to the bundled web icon.
                Bitmap decodedByte = getFavAsBitmap(notifyObject.title);
                if (decodedByte == null) {
                    viewHolder.imageView.setImageResource(R.drawable.web_icon);
                } else {
                    viewHolder.imageView.setImageBitmap(decodedByte);
                }

                viewHolder.clickArea.setOnClickListener(new TabClickListener(viewHolder, notifyObject));
            }

        }

        @Override
        public int getItemCount() {
            // RecyclerView calls this whenever it needs the count, so the empty-state label
            // follows items after each notifyDataSetChanged. emptyView must therefore be found
            // before the adapter is attached, as onCreate does.
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return items.size();
        }

        /**
         * Used for both history and bookmark rows.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public final AllListAdapter adapter = AllListAdapter.this;
            public LinearLayout clickArea;
            public TextView nameView;
            public TextView urlView;

            public HistoryViewHolder(View view) {
                super(view);
                clickArea = view.findViewById(R.id.click);
                nameView = view.findViewById(R.id.name);
                urlView = view.findViewById(R.id.url);
            }
        }

        public class DownloadViewHolder extends RecyclerView.ViewHolder {
            public final AllListAdapter adapter = AllListAdapter.this;
            public LinearLayout clickArea;
            public TextView nameView;
            public TextView urlView;
            public TextView statusView;
            public TextView fileStatusView;
            public ImageView deleteButton;
            public ImageView imageView;

            public DownloadViewHolder(View view) {
                super(view);
                clickArea = view.findViewById(R.id.click);
                nameView = view.findViewById(R.id.name);
                urlView = view.findViewById(R.id.url);
                statusView = view.findViewById(R.id.status);
                deleteButton = view.findViewById(R.id.delete);
                imageView = view.findViewById(R.id.image);
                fileStatusView = view.findViewById(R.id.fileStatus);
            }
        }

        public class TabViewHolder extends RecyclerView.ViewHolder {
            public final AllListAdapter adapter = AllListAdapter.this;
            public FrameLayout clickArea;
            public TextView nameView;
            public TextView urlView;
            public ImageView imageView;

            public TabViewHolder(View view) {
                super(view);
                clickArea = view.findViewById(R.id.click);
                nameView = view.findViewById(R.id.name);
                urlView = view.findViewById(R.id.url);
                imageView = view.findViewById(R.id.image);
                // Tab cards in the two-column grid show only the name and icon. The URL is still
                // bound but stays hidden.
                urlView.setVisibility(View.GONE);
            }
        }
    }

    // Decodes the saved tab icon file; null when it cannot be read
    private Bitmap getFavAsBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour and alpha for the icon.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream inputStream = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {
            // A null path, a missing or unreadable file all land here, and bitmap stays null.
            // decodeStream also yields null for data it cannot decode, and the caller treats null
            // as no icon.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Needs dbHelper, titleView, emptyView and adapter, all set in onCreate. onStart and the
     * download receiver call it. Each branch reads its table newest first by ID and sets the title
     * and empty text. A viewType outside 1 to 4 leaves items unchanged but still notifies the
     * adapter.
     */
    public final void loadItems() {

        if (viewType == 1) {//History
            ArrayList<NotifyRecord> list = new ArrayList<>();
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM HISTORY_TABLE ORDER BY ID DESC ", null);
            // On an empty result moveToFirst leaves the cursor after the last row. The loop body
            // then never runs, and items becomes an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotifyRecord record = new NotifyRecord();
                record.postId = cursor.getString(cursor.getColumnIndex("ID"));
                record.body = cursor.getString(cursor.getColumnIndex("NAME"));
                record.payload = cursor.getString(cursor.getColumnIndex("URL"));
                // read but not stored
                cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                list.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            // Assigned only after the cursor has been fully read and closed, so the adapter never
            // sees a half-filled list.
            items = list;
            titleView.setText("History");
            emptyView.setText("History not found");
        } else if (viewType == 2) {//Download
            ArrayList<NotifyRecord> list = new ArrayList<>();
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM DOWNLOAD_TABLE ORDER BY ID DESC ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotifyRecord record = new NotifyRecord();
                record.postId = cursor.getString(cursor.getColumnIndex("ID"));
                record.body = cursor.getString(cursor.getColumnIndex("NAME"));
                record.payload = cursor.getString(cursor.getColumnIndex("URL"));
                // Downloads reuse NotifyRecord fields for other columns: title holds IMAGE,
                // imageUrl holds STATUS and id holds the file length. onBindViewHolder reads them
                // back under these names.
                record.title = cursor.getString(cursor.getColumnIndex("IMAGE"));
                // MIME_TYPE, like TIMESTAMP, is read but not kept.
                cursor.getString(cursor.getColumnIndex("MIME_TYPE"));
                record.imageUrl = cursor.getString(cursor.getColumnIndex("STATUS"));
                record.id = cursor.getLong(cursor.getColumnIndex("FILE_LENGHT"));
                cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                list.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            items = list;
            titleView.setText("Downloads");
            emptyView.setText("File not found");
        } else if (viewType == 3) {//Tab
            ArrayList<NotifyRecord> list = new ArrayList<>();
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM TABS_TABLE ORDER BY ID DESC ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotifyRecord record = new NotifyRecord();
                record.postId = cursor.getString(cursor.getColumnIndex("ID"));
                record.body = cursor.getString(cursor.getColumnIndex("NAME"));
                record.payload = cursor.getString(cursor.getColumnIndex("URL"));
                // Holds the icon file path that getFavAsBitmap decodes at bind time.
                record.title = cursor.getString(cursor.getColumnIndex("IMAGE"));
                cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                list.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            items = list;
            titleView.setText("Tabs");
            emptyView.setText("Tabs not found");
        } else if (viewType == 4) {//Bookmarks
            ArrayList<NotifyRecord> list = new ArrayList<>();
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM BOOKMARK_TABLE ORDER BY ID DESC ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotifyRecord record = new NotifyRecord();
                record.postId = cursor.getString(cursor.getColumnIndex("ID"));
                record.body = cursor.getString(cursor.getColumnIndex("NAME"));
                record.payload = cursor.getString(cursor.getColumnIndex("URL"));
                cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                list.add(record);
                cursor.moveToNext();
            }
            cursor.close();
            items = list;
            titleView.setText("Bookmarks");
            emptyView.setText("Bookmarks not found");
        }
        // Runs for every viewType, so the rows and the empty label refresh even when no branch
        // matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on each start picks up rows added while another screen was in front.
        loadItems();
        if (viewType == 2) {
            // A new receiver is made on every start and unregistered in onStop, so registration
            // stays paired with visibility.
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            // Only broadcasts sent through LocalBroadcastManager with this exact action string
            // reach the receiver.
            filter.addAction("com.new_browser.service.receiver");
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (viewType == 2) {
            // Same viewType check as onStart, so unregister only ever sees the receiver that
            // onStart registered.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_list_activity);

        // Created here and closed in onDestroy, so the helper lives as long as the activity.
        dbHelper = new NotifyDbHelper(self);
        emptyView = findViewById(R.id.emptyTv);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra defaults to 1, the history list. It must be read before the layout
        // manager is chosen below and before onStart loads items.
        viewType = getIntent().getIntExtra("VIEW_TYPE", 1);

        adapter = new AllListAdapter();

        // Tabs use a two-column grid. The other lists use a single vertical column.
        if (viewType == 3) {

            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(self));
        }
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.setAdapter(adapter);

        AdManager.getInstance().showBanner(this, findViewById(R.id.bannerads));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper created in onCreate, after which loadItems should not run.
        dbHelper.close();
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents carrying DOWNLOADING_RESULT act. A non-empty value reloads rows from
            // the table. An empty one just rebinds the current rows, which redraws progress from
            // the byte counts in preferences.
            String result = intent.getStringExtra("DOWNLOADING_RESULT");
            if (result != null) {

                if (!result.isEmpty()) {
                    loadItems();
                }
                adapter.notifyDataSetChanged();
                Log.d("WebApp", "BroadcastReceiver");
            }
        }
    }
}
