/*
 * Lists stored notifications from the local notification database in a RecyclerView. onResume
 * reloads the rows each time the screen becomes visible, replaces the adapter's JSONArray and
 * redraws the list. Each row shows title, body, a reformatted timestamp and an image, and hands
 * its holder and data to NotificationClickListener. The adapter and holder keep references to
 * their enclosing objects so that listener can reach the activity.
 */
package com.synovan.ind.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.ind.utils.MyApplication;

import app.db.NotifyDbHelper;
import app.ui.NotificationClickListener;
import app.news.util.JsonWrapper;
import app.news.util.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import mini.ucmini.privatebrowser.R;

import org.json.JSONArray;

public class NotiFication extends AppCompatActivity {

    public ImageView backButton;
    public RecyclerView recyclerView;
    /**
     * The adapter is built with view type 1, the only type onCreateViewHolder inflates a row for.
     */
    public NotificationAdapter adapter = new NotificationAdapter(1);
    public NotifyDbHelper dbHelper;
    private PrefsHelper prefs = MyApplication.getPrefsHelper();
    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        dbHelper = new NotifyDbHelper(activity);

        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are fetched again on every resume, so changes made on other screens show up when
        // the user returns; passing "50" is the only argument given to the query.
        JSONArray jsonArray = dbHelper.queryNotifications("50");
        adapter.items = jsonArray;
        // notifyDataSetChanged redraws every row because the whole array is swapped rather than
        // edited.
        adapter.notifyDataSetChanged();
    }

    public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public int viewType;
        public JSONArray items = new JSONArray();
        // enclosing activity, reached by NotificationClickListener
        public final NotiFication activity = NotiFication.this;

        public NotificationAdapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the single type given to the constructor, so all rows use the
            // same layout.
            return viewType;
        }

        @Override
        public int getItemCount() {
            return items.length();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list, parent, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NotificationViewHolder) {

                NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
                // The wrapper gives keyed access to the element at this position in the items
                // array.
                JsonWrapper item = new JsonWrapper(items, position);

                viewHolder.titleView.setText(item.getString("TITLE"));
                viewHolder.bodyView.setText(item.getString("BODY"));
                String formattedTime;
                try {
                    // Stored times like "yyyy-MM-dd HH:mm:ss" are re-shown with weekday, month
                    // name and a 12-hour clock, so hour 14 appears as 02 PM; names come from the
                    // device's default locale.
                    formattedTime = new SimpleDateFormat("EEE, dd-MMM-yyyy hh:mm a")
                            .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getString("TIMESTAMP")));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A timestamp that does not match the stored pattern shows "Not Avail" instead
                    // of failing the bind.
                    formattedTime = "Not Avail";
                }
                viewHolder.timeView.setText(formattedTime);
                // MyApplication.loadImage is given a drawable resource, the row's ImageView and
                // the IMAGE value from the row.
                MyApplication.loadImage(R.drawable.icon_uc, viewHolder.imageView, item.getString("IMAGE"));

                viewHolder.clickLayout.setOnClickListener(new NotificationClickListener(viewHolder, item));
            }
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout clickLayout;
            public TextView titleView;
            public TextView bodyView;
            public TextView timeView;
            public ImageView imageView;

            // enclosing adapter, reached by NotificationClickListener
            public final NotificationAdapter adapter = NotificationAdapter.this;

            public NotificationViewHolder(View itemView) {
                super(itemView);

                clickLayout = itemView.findViewById(R.id.click);
                titleView = itemView.findViewById(R.id.title);
                bodyView = itemView.findViewById(R.id.body);
                imageView = itemView.findViewById(R.id.image);
                timeView = itemView.findViewById(R.id.time);
            }
        }
    }
}
