// Host driver (the phone's part): under Robolectric it starts the app's activities and services as
// the system would, runs the main looper in real time, shows each screen (a PNG under target/host
// and its texts) and takes a person's input. main runs HostRun; tests use the same calls.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /** The interactive host (README's run command). */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final File dir = new File("target/host");
    int shots;
    String lastToast;
    final Set<Notification> notified = new HashSet<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent of the app, as the home screen sends it. */
    public Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the intent's activity (resolving an implicit intent), as the system would. */
    public Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("(no activity for " + intent + ")");
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        ActivityInfo info = app().getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> c = stack.get(i);
            // Only a singleTask activity already in the stack is reused; singleTop, singleInstance
            // and intent flags such as FLAG_ACTIVITY_CLEAR_TOP, which Android honours, are not
            // looked at, so those launches always add a new instance.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && c.get().getClass().getName().equals(component.getClassName())) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                c.newIntent(intent).restart().resume();
                return c.get();
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        stack.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup());
        if (previous != null) {
            previous.stop();
        }
        return top();
    }

    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Starts what was started (activities and services) and ends what finished. */
    void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            launch(next);
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            // Every start builds and creates a new service instance, passes start id 1 and never
            // stops it, whereas Android creates a running service once and gives each
            // onStartCommand a rising start id.
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    c.pause().stop();
                }
                c.destroy();
                if (wasTop && !stack.isEmpty()) {
                    // The activity below resumes without onActivityResult, so a result set with
                    // setResult never reaches it, whereas Android delivers that result before
                    // resuming the caller.
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        // Only the latest toast is seen, and one with the same text as the previous is not printed
        // again, while Android shows each toast in turn.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
        for (Notification n : notifications()) {
            if (notified.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Sends the content intent of the posted notification with the title, as a tap in the shade does. */
    public void tapNotification(String title) throws Exception {
        for (Notification n : notifications()) {
            if (title.contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // The notification stays posted after the tap even with FLAG_AUTO_CANCEL, which
                // Android removes when it is tapped.
                n.contentIntent.send();
                pump(50);
                return;
            }
        }
        throw new IllegalArgumentException("no notification " + title);
    }

    /** Runs the main looper for ms of real time (the app's threads and timers run meanwhile). */
    public void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            follow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds (true) or ms pass (false). */
    public boolean waitFor(long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pump(20);
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** The app's windows that show, bottom first (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> shown = new ArrayList<>();
            Activity top = top();
            for (View root : new ArrayList<>((List<View>) field.get(instance))) {
                // the top activity's own window (its context is not the activity) and its dialogs and popups
                if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && top != null
                        && (root == top.getWindow().getDecorView() || owner(root.getContext()) == top)) {
                    shown.add(root);
                }
            }
            return shown;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The shown views of the shown windows, bottom window first, each view before its children. */
    List<View> shown() {
        List<View> views = new ArrayList<>();
        for (View root : windows()) {
            shown(root, views);
        }
        return views;
    }

    private static void shown(View v, List<View> views) {
        if (v.isShown()) {
            views.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), views);
            }
        }
    }

    /** The shown view whose id name or text is the given one, topmost first. */
    public View find(String name) {
        List<View> views = shown();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.getId() > 0 && name.equals(idName(v)) || v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    View shownView(String name) {
        View v = find(name);
        if (v == null) {
            throw new IllegalArgumentException("nothing shown is " + name);
        }
        return v;
    }

    static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Taps the view (or the nearest parent that takes the tap) by id name or text. */
    public void tap(String name) throws Exception {
        pump(20);
        View v = shownView(name);
        // performClick runs the click listener directly, so touch listeners and the pressed state
        // that a real tap passes through are not reached.
        while (!v.performClick() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        pump(50);
    }

    public void type(String name, String text) throws Exception {
        pump(20);
        View v = find(name);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("no text field " + name);
        }
        ((EditText) v).setText(text);
        pump(50);
    }

    /** The back key, to the topmost window that takes keys. */
    public void back() throws Exception {
        pump(20);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue;
            }
            // The key goes straight to the window's views, whereas Android first offers it to a
            // shown input method, which takes back to close the keyboard.
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            break;
        }
        pump(50);
    }

    /** An intent as the system delivers it: a URI (view) or an activity class, with string extras k=v. */
    public Intent intent(String target, String... extras) {
        Intent intent = target.contains(":")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(target))
                : new Intent().setClassName(app(), target.startsWith(".") ? app().getPackageName() + target : target);
        for (String extra : extras) {
            int eq = extra.indexOf('=');
            intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        return intent;
    }

    /**
     * A broadcast as the system sends it, e.g. android.intent.action.PACKAGE_ADDED package:com.x: to each
     * receiver that the package manager resolves for it (its data scheme too), a new instance each.
     */
    public void broadcast(String action, String data) throws Exception {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        // Only receivers declared in the manifest are found, with no permission or priority rules
        // applied, whereas Android also delivers to receivers registered at run time with
        // registerReceiver.
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            Class.forName(info.activityInfo.name).asSubclass(BroadcastReceiver.class).newInstance().onReceive(app(), intent);
        }
        pump(50);
    }

    /** A finger drag across the middle of the view (by id name or text), through its window. */
    public void swipe(String name, String direction) throws Exception {
        pump(20);
        View v = shownView(name);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        float dx = v.getWidth() / 3f, dy = v.getHeight() / 3f;
        float[] drag; // from x, y to x, y
        switch (direction) {
            case "left": drag = new float[]{x + dx, y, x - dx, y}; break;
            case "right": drag = new float[]{x - dx, y, x + dx, y}; break;
            case "up": drag = new float[]{x, y + dy, x, y - dy}; break;
            case "down": drag = new float[]{x, y - dy, x, y + dy}; break;
            default: throw new IllegalArgumentException("swipe left, right, up or down");
        }
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + 10 * i, action,
                    drag[0] + (drag[2] - drag[0]) * i / 10, drag[1] + (drag[3] - drag[1]) * i / 10, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        pump(500);
    }

    /** The visible texts of the shown windows, topmost last. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View v : shown()) {
            if (v instanceof EditText) {
                texts.add("[" + idName(v) + ": " + ((EditText) v).getText() + "]");
            } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** The shown windows drawn into one PNG under target/host (later windows centred on top). */
    public File screenshot() throws Exception {
        List<View> windows = windows();
        View base = windows.isEmpty() ? null : windows.get(0);
        int w = base == null || base.getWidth() == 0 ? 320 : base.getWidth();
        int h = base == null || base.getHeight() == 0 ? 470 : base.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            canvas.save();
            if (root != base) {
                canvas.drawColor(0x66000000);
                // Each later window is centred, whereas Android places a window by its layout
                // params' gravity, x and y, so a popup sits at its anchor there.
                canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, screen()));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    String screen() {
        Activity top = top();
        return top == null ? "none" : top.getClass().getSimpleName();
    }

    /** What the screen is now: its activity and texts. */
    public String signature() {
        return screen() + " " + texts();
    }

    /** Prints the screen: its activity, visible texts and the PNG's path. */
    public void show() throws Exception {
        File file = screenshot();
        System.out.println("== " + signature());
        System.out.println("   picture: " + file.getPath());
    }
}
