/*
 * Collects scan results for one category. Each file passed to addFile is filtered by the
 * subclass's shouldScan, turned into an item by buildItem, added to the list and the running size,
 * and announced to the listener. run only calls finish, and the finished flag lets a subclass such
 * as ApkScanner report just once.
 */
package app.scan.apk;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public abstract class BaseScanner implements Scanner {
    @NotNull
    public Context context;
    @NotNull
    public ScanCategory category;
    @NotNull
    public ScanListener listener;
    @NotNull
    public ArrayList<ScanItem> items = new ArrayList<>();
    @NotNull
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Running total of the sizes of items accepted by addFile; setTotalSize can overwrite it.
     */
    public long totalSize;

    public BaseScanner(@NotNull Context context, @NotNull ScanCategory category, @NotNull ScanListener listener) {
        this.context = context;
        this.category = category;
        this.listener = listener;
    }

    @Override
    public void run() {
        finish();
    }

    @Override
    public void addFile(@NotNull File file, boolean isFile) {
        if (shouldScan(file, isFile)) {
            ScanItem item = buildItem(file);
            // buildItem may return null, and such files are dropped without touching the list, the
            // total or the listener.
            if (item != null) {
                this.items.add(item);
                this.totalSize += item.getSize();
                // The listener gets only this item's size, not the running total: for items of 3
                // and 5 it sees 3 and then 5, while totalSize reaches 8.
                this.listener.onItemFound(this.category, item.getSize());
            }
        }
    }

    @NotNull
    public final ScanCategory getCategory() {
        return this.category;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final ScanListener getListener() {
        return this.listener;
    }

    @NotNull
    public final AtomicBoolean getFinished() {
        return this.finished;
    }

    @NotNull
    public final ArrayList<ScanItem> getItems() {
        return this.items;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
