package app.games.base.activities;

import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies files from the assets into the app's files dir on a thread of its own; the loading
 * views show while it runs. Each file is written under a temporary name first, so a reader never
 * sees half of it.
 */
public abstract class PrepareAssets
{
    public abstract int[] getLoadingResIds();

    public abstract String assetsPath();

    public abstract List<String> getFilesToCopy();

    /**
     * then runs on the main thread once the files are in place.
     */
    public void execute(final AppActivity activity, final Runnable then)
    {
        final List<String> files = getFilesToCopy();
        if (files == null || files.isEmpty())
        {
            then.run();
            return;
        }
        showLoading(activity, true);
        new Thread(() -> {
            for (String name : files)
                copy(activity, name);
            activity.runOnUiThread(() -> {
                showLoading(activity, false);
                then.run();
            });
        }, "prepare assets").start();
    }

    public void showLoading(AppActivity activity, boolean bShow)
    {
        for (int id : getLoadingResIds())
        {
            View view = activity.findViewById(id);
            if (view != null)
                view.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    public void copy(AppActivity activity, String name)
    {
        File target = new File(activity.getFilesDir(), name);
        if (target.exists())
            return;
        File tmp = new File(activity.getFilesDir(), name + ".tmp");
        try (InputStream in = activity.getAssets().open(assetsPath() + name);
             OutputStream out = new FileOutputStream(tmp))
        {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        catch (IOException e)
        {
            activity.traceException(e, false, "PrepareAssets - copying " + name);
            return;
        }
        tmp.renameTo(target);
    }
}
