/*
 * Shows stored downloads as RecyclerView rows. loadItems reads every DownloadInfo from
 * DownloadDao, keeps those whose extra is set, and turns them into DownloadTasks, which become the
 * rows. Each bind attaches a DownloadCallback to the row's task. The callback logs a start event
 * when a task is added, refreshes the row on completion, and on progress installs the APK, logs
 * success and detaches itself. Each row's action button turns the task status into start, pause or
 * install, then redraws the row.
 */
package t.n.a.web.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.view.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.util.install.ApkInstaller;
import app.ad.params.RequestParams;
import app.download.task3.DownloadManager;
import app.download.data.AdDownloadData;
import app.download.core2.BaseTask;
import app.download.core2.DownloadTask;
import app.ads.sdk.net.db.DownloadDao;
import app.ads.sdk.net.model.DownloadInfo;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {

    /**
     * Null until loadItems runs. getItemCount reports 0 in the meantime, and onBindViewHolder
     * relies on it being set.
     */
    public List<DownloadTask> items = null;

    /**
     * The id is parsed with Integer.parseInt, so non-numeric text throws NumberFormatException.
     * Callers pass the row view's id as a string, which may be "-1" for a view without an id.
     */
    public final Map<String, String> createTrackParams(@NonNull String id, @NonNull final String unitType, @NonNull AdContent item) {
        return RequestParams.buildAdEventParams(unitType, item, Integer.parseInt(id));
    }

    /**
     * Inner (non-static) listener tied to one row. It compares the inherited source with the
     * holder's adId using ==, so a match needs the very same String object. onBindViewHolder hands
     * the same info.id object to both.
     */
    public class DownloadCallback extends BaseTask {

        public DownloadViewHolder holder;

        public DownloadCallback(Object obj, DownloadViewHolder holder) {
            super(obj);
            this.holder = holder;
        }

        @Override
        public void onTaskAdded(DownloadInfo info) {
            if (info != null) {
                // extra must be an AdDownloadData, since any other type throws ClassCastException
                // here.
                AdDownloadData adDownloadData = (AdDownloadData) info.extra;
                if (adDownloadData != null && adDownloadData.getAdContent() != null) {
                    EventTrack.INSTANCE.trackAdDownload("start", createTrackParams(String.valueOf(holder.itemView.getId()), "interactive", adDownloadData.getAdContent()));                }
            }
        }

        @Override
        public void onTaskCompleted(DownloadInfo info) {
            // Refreshes only while the recycled holder still shows the task this callback was made
            // for.
            if (source == holder.getAdId()) {
                holder.bindHolderStatus(holder, info, holder.itemView.getContext());
            }
        }

        @Override
        public void onTaskFailed(DownloadInfo info) {

        }

        @Override
        public void onTaskStarted(DownloadInfo info) {

        }

        @Override
        public void onTaskProgress(File part, DownloadInfo info) {
            // info is cast without a null check, so a null info throws here. Whenever extra is
            // present, each call runs the installer and logs "suc".
            AdDownloadData adDownloadData = (AdDownloadData) info.extra;
            if (adDownloadData != null) {
                ApkInstaller.installApk(holder.itemView.getContext(), adDownloadData.getFilePath(), info.id, new File(info.filePath));
                if (adDownloadData.getAdContent() != null) {
                    EventTrack.INSTANCE.trackAdDownload("suc", createTrackParams(String.valueOf(holder.itemView.getId()), "interactive", adDownloadData.getAdContent()));
                }
            }
            if (source == holder.getAdId()) {
                // Stop listening to this task
                holder.getTask(holder).removeListener(this);
            }
        }
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View listRecyclerItemView = inflater.inflate(LayoutIds.downloadItem, parent, false);

        DownloadViewHolder viewHolder = new DownloadViewHolder(listRecyclerItemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        // Requires items to be set and position to be below its size.
        DownloadTask downloadTask = this.items.get(position);
        DownloadInfo info = downloadTask.info;
        String id = info.id;
        // A row bound again to the same task drops its earlier callback. One that moves to another
        // task keeps it, so the earlier task still installs when it ends.
        if (holder.task == downloadTask && holder.callback != null) {
            downloadTask.removeListener(holder.callback);
        }
        // this.new is needed because DownloadCallback is an inner class that calls the adapter's
        // createTrackParams.
        DownloadCallback callback = this.new DownloadCallback(id, holder);
        holder.callback = callback;
        downloadTask.addListener(callback);

        // adId and task must be set before the bind calls below, because bindHeader and
        // updateStatus read holder.task and callbacks check adId.
        holder.setAdId(id);
        holder.setTask(downloadTask);

        holder.bindHolderHeader(holder, holder.itemView.getContext());
        holder.bindHolderStatus(holder, info, holder.itemView.getContext());
    }

    public void loadItems() {
        List<DownloadInfo> info = DownloadDao.getInstance().getAll();
        List<DownloadInfo> result = new ArrayList<>();
        // Drops entries with null extra, since rows and callbacks read their title, icon and file
        // path from it.
        for (DownloadInfo downloadInfo : info) {
            if (downloadInfo.extra != null) {
                result.add(downloadInfo);
            }
        }
        // The kept infos become tasks, and notifyDataSetChanged rebinds every row against the new
        // list.
        this.items = DownloadManager.getOrCreateTasks(result);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (this.items == null) ? 0 : this.items.size();
    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        /**
         * Id of the task this row shows, matched against callback source to ignore events for
         * tasks the row no longer shows.
         */
        public String adId;

        public DownloadTask task;

        /**
         * The callback attached by the last bind. It is removed only when the same task is bound
         * again.
         */
        public DownloadCallback callback;

        public ImageView icon;
        public TextView titleText;
        public TextView sizeText;
        public TextView speedText;
        public NumberProgressBar progressBar;
        public TextView actionButton;

        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(ViewIds.downloadIcon);
            titleText = itemView.findViewById(ViewIds.downloadTitle);
            sizeText = itemView.findViewById(ViewIds.downloadSize);
            speedText = itemView.findViewById(ViewIds.downloadSpeed);
            progressBar = itemView.findViewById(ViewIds.downloadProgress);
            actionButton = itemView.findViewById(ViewIds.downloadAction);

            // The lambda passes itemView so the click uses the row's context.
            actionButton.setOnClickListener((v1) -> {
                onActionClick(itemView, v1);
            });
        }

        private void onActionClick(@NonNull View v0, @NonNull View v1) {
            Context context = v0.getContext();
            runActionClick(context);
        }

        public final void bindHeader(Context context) {
            DownloadInfo info = task.info;
            // A null extra falls back to info.title and skips the icon load.
            AdDownloadData adContent = (AdDownloadData) info.extra;

            if (adContent != null) {
                com.bumptech.glide.Glide.with(context).load(adContent.getAdId()).into(this.icon);
                titleText.setText(adContent.getAdType());
            } else {
                titleText.setText(info.title);
            }

        }

        public String getAdId() {
            return adId;
        }

        /**
         * Status 0 to 5 chooses the button label, and only status 2 shows a speed. Any other
         * status leaves both texts unchanged but still updates size and progress.
         */
        public final void updateStatus(DownloadInfo info, Context context) {
            if (info == null) {
                return;
            }
            String current = (String) Formatter.formatFileSize(context,info.currentSize);
            String total = (String) Formatter.formatFileSize(context,info.totalSize);
            // Shows, for example, "1.20 MB/5.00 MB", formatted for the context's locale.
            sizeText.setText(current + "/" + total);

            switch (info.status) {
                case 0:
                    speedText.setText("");
                    actionButton.setText("download");
                    break;
                case 1:
                    speedText.setText("");
                    actionButton.setText("pending");
                    break;
                case 2:
                    String speed = Formatter.formatFileSize(context, info.speed);
                    speedText.setText(String.format("%s/s", speed));
                    actionButton.setText("pause");
                    break;
                case 3:
                    speedText.setText("");
                    actionButton.setText("continue");
                    break;
                case 4:
                    speedText.setText("");
                    actionButton.setText("reload");
                    break;
                case 5:
                    speedText.setText("");
                    actionButton.setText("install");
                    break;
            }
            progressBar.setMax(10000);
            // progress is a 0..1 fraction scaled to 10000 steps, so 0.45678 becomes (int) 4567.8 =
            // 4567, and the cast truncates.
            progressBar.setProgress((int) (info.progress * 10000));
        }

        public static void bindHolderStatus(DownloadViewHolder holder, DownloadInfo info, Context context) {
            holder.updateStatus(info, context);
        }

        public static void bindHolderHeader(DownloadViewHolder holder, Context context) {
            holder.bindHeader(context);
        }

        public void setAdId(String id) {
            this.adId = id;
        }

        public void setTask(DownloadTask downloadTask) {
            this.task = downloadTask;
        }

        public static DownloadTask getTask(DownloadViewHolder holder) {
            return holder.task;
        }

        /**
         * The row must be bound first, since task is dereferenced at once. Status 1 has no case,
         * so a click there only redraws. Statuses 0, 3 and 4 all start the task.
         */
        public final void runActionClick(Context context) {
            DownloadInfo info = task.info;
            if (info == null) {
                return;
            }
            switch (info.status) {
                case 0:
                    task.start();
                    break;
                case 2:
                    task.pause();
                    break;
                case 3:
                    task.start();
                    break;
                case 4:
                    task.start();
                    break;
                case 5:
                    AdDownloadData adContent = (AdDownloadData) info.extra;
                    if (adContent != null) {
                        ApkInstaller.installApk(context, adContent.getFilePath(), info.id, new File(info.filePath));
                    }
                    break;
            }
            // Redraws from the same info object, so the label changes only if start or pause has
            // already changed info.status.
            updateStatus(info, context);
        }
    }
}
