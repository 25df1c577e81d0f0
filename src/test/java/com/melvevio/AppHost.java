package com.melvevio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvevio.activity.DashboardTabletActivity;
import com.melvevio.activity.SplashScreenActivity;
import com.melvevio.app.MelveVioApplication;
import com.melvevio.common.MelveVioPreferences;
import com.melvevio.service.remote.spice.MelveVioSpiceService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The host's part of running the app under Robolectric, as a device would do it: starts the backend
 * stand-in, binds MelveVioSpiceService, starts the launcher activity and then each activity that the
 * app starts, hands results back to the activity that asked for them, and runs the main looper.
 */
public class AppHost {

	private static BackendServer backend;

	private final Application app;

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/**
	 * Starts (once) the backend stand-in and resets its state, gives MelveVioApplication a fresh
	 * start in this test's application, and binds the spice service.
	 */
	public AppHost() {
		if (backend == null) {
			backend = BackendServer.start(Integer.getInteger("backend.port", 8089));
		}
		backend.reset();
		app = RuntimeEnvironment.getApplication();
		try {
			for (String name : new String[] { "applicationConfig", "sessionManager", "mContext" }) {
				Field field = MelveVioApplication.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		app.onCreate();
		try {
			// the tablet dashboard keeps its panes in static fields, which outlive a test in this sandbox;
			for (Field field : DashboardTabletActivity.class.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
			// so does the FileProvider's cache of its roots, made from an earlier test's cache folder
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		MelveVioSpiceService service = Robolectric.setupService(MelveVioSpiceService.class);
		Intent bind = new Intent(app, MelveVioSpiceService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MelveVioSpiceService.class), service.onBind(bind));
	}

	/** @return the backend stand-in */
	public BackendServer backend() {
		return backend;
	}

	/**
	 * Starts the app at its launcher and follows it to the first screen it settles on.
	 *
	 * @return that screen
	 */
	public Activity launch() {
		stack.push(Robolectric.buildActivity(SplashScreenActivity.class).setup());
		if (Boolean.getBoolean("debug")) {
			// -Ddebug=true shows the app's log4j output, which the splash turns off
			Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%c: %m%n")));
			Logger.getRootLogger().setLevel(Level.ALL);
		}
		return settle();
	}

	/** @return the activity on top */
	public Activity current() {
		return stack.peek().get();
	}

	/**
	 * Runs the main looper, starts each activity that the one on top starts and drops those that
	 * finish, handing their results back, until nothing changes.
	 *
	 * @return the activity on top
	 */
	public Activity settle() {
		for (int round = 0; round < 50; round++) {
			idle();
			Activity top = current();
			ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(app).getNextStartedActivity();
				open(top, next);
				continue;
			}
			if (top.isFinishing() && stack.size() > 1) {
				ActivityController<? extends Activity> done = stack.pop();
				ShadowActivity.IntentForResult request = requests.remove(done.get());
				ActivityController<? extends Activity> parent = stack.peek();
				done.pause().stop();
				parent.restart();
				if (request != null && request.requestCode >= 0) {
					shadowOf(parent.get()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(),
							shadowOf(done.get()).getResultIntent());
				}
				parent.resume();
				done.destroy();
				continue;
			}
			return top;
		}
		throw new AssertionError("the app did not settle");
	}

	private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();

	@SuppressWarnings("unchecked")
	private void open(Activity from, ShadowActivity.IntentForResult request) {
		Intent intent = request.intent;
		if (intent.getComponent() == null) {
			// an intent for another app (dial, browser, viewer): the host records it and stays
			started.add(intent);
			return;
		}
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		if ((intent.getFlags() & newTask) == newTask) {
			while (!stack.isEmpty()) {
				close(stack.pop());
			}
		} else if (from.isFinishing()) {
			close(stack.pop());
		} else {
			stack.peek().pause().stop();
		}
		ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
		openedSoFar.add(opened.get());
		requests.put(opened.get(), request);
		stack.push(opened);
	}

	private void close(ActivityController<? extends Activity> controller) {
		if (!controller.get().isDestroyed()) {
			controller.get().finish();
			// as on a device, what the looper holds already runs before the activity stops and goes
			controller.pause();
			idle();
			controller.stop().destroy();
		}
	}

	private final List<Activity> openedSoFar = new ArrayList<>();

	/**
	 * Ends the test's run of the app: empties the welcome pager of every tablet dashboard it opened,
	 * whose page timer nothing stops and which would otherwise turn pages while the next test runs.
	 */
	public void end() {
		try {
			// the pager's adapter is dropped as is: a destroyed dashboard's fragments can't be removed
			Field adapter = ViewPager.class.getDeclaredField("mAdapter");
			Field items = ViewPager.class.getDeclaredField("mItems");
			adapter.setAccessible(true);
			items.setAccessible(true);
			for (Activity activity : openedSoFar) {
				View pager = activity.findViewById(R.id.pager);
				if (activity instanceof DashboardTabletActivity && pager != null) {
					adapter.set(pager, null);
					((List<?>) items.get(pager)).clear();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Intents the app started for other apps. */
	public final List<Intent> started = new ArrayList<>();

	/** Runs the main looper once, and a little more while the backend answers. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the time pass on the main looper, running what falls due in it (animations, delayed posts). */
	public void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/**
	 * Sends the screen on top to the background, as a person switching to another app does, runs
	 * what happens meanwhile, brings it back and follows the app's starts.
	 *
	 * @param meanwhile what happens while the app is in the background
	 * @return the activity on top then
	 */
	public Activity background(Runnable meanwhile) {
		ActivityController<? extends Activity> top = stack.peek();
		top.pause().stop();
		meanwhile.run();
		top.restart().resume();
		return settle();
	}

	/**
	 * Turns the device: the screen on top is destroyed and made again from its saved state, with
	 * its fragments, and keeps the request it was started with.
	 *
	 * @return the activity on top then
	 */
	public Activity rotate() {
		ActivityController<? extends Activity> top = stack.peek();
		ShadowActivity.IntentForResult request = requests.remove(top.get());
		top.recreate();
		requests.put(top.get(), request);
		openedSoFar.add(top.get());
		return settle();
	}

	/**
	 * Makes the shown fragment with the tag again as the system does when the device turns or the
	 * app comes back: a new one by its class name, given the state that the shown one saved.
	 */
	public void remakeFragment(String tag) {
		FragmentManager fm = current().getFragmentManager();
		Fragment shown = fm.findFragmentByTag(tag);
		Fragment again = Fragment.instantiate(current(), shown.getClass().getName());
		again.setInitialSavedState(fm.saveFragmentInstanceState(shown));
		fm.beginTransaction().remove(shown).add(shown.getId(), again, tag).commit();
		idle();
	}

	/**
	 * Runs the main looper until the condition holds, within 15 seconds.
	 *
	 * @param what what is awaited, for the failure message
	 * @param condition the condition
	 */
	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				// as a person waits for a screen to finish loading: every answer comes in first
				long quiet = System.currentTimeMillis() + 3000;
				while (!backend.isQuiet(150) && System.currentTimeMillis() < quiet) {
					idle();
					sleep(20);
				}
				idle();
				return;
			}
			sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Waits until the activity on top is of the given class, following the app's starts.
	 *
	 * @param type the class awaited
	 * @return the activity
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitForScreen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(settle()));
		return (T) current();
	}

	/** @return the view of the activity on top with that id */
	public View view(int id) {
		View view = current().findViewById(id);
		assertNotNull("no view " + id + " on " + current(), view);
		return view;
	}

	/** Types text into the view with that id, as a person does: it takes the focus first. */
	public void type(int id, String text) {
		view(id).requestFocus();
		// Robolectric's activity answers getCurrentFocus from its shadow, which the window system would set
		shadowOf(current()).setCurrentFocus(view(id));
		((TextView) view(id)).setText(text);
	}

	/** Clicks the view with that id and runs the looper. */
	public void click(int id) {
		assertTrue(view(id).performClick());
		idle();
	}

	/**
	 * Clicks what a person taps to reach the text that the screen on top shows: the first visible
	 * text view showing it exactly, or its nearest ancestor that listens for clicks (a list row).
	 */
	public void clickText(String text) {
		View[] view = new View[1];
		// as a person does, it waits until the screen shows the text and it can be tapped
		waitFor("\"" + text + "\" to click on", () -> {
			view[0] = findText(settle().getWindow().getDecorView(), text);
			while (view[0] != null && !view[0].hasOnClickListeners() && view[0].getParent() instanceof View) {
				view[0] = (View) view[0].getParent();
			}
			return view[0] != null && view[0].hasOnClickListeners();
		});
		assertTrue(view[0].performClick());
		idle();
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Waits until the screen on top shows the text, following the app's starts.
	 *
	 * @param text the text awaited
	 * @return everything the screen shows then
	 */
	public String waitForText(String text) {
		String[] shown = new String[1];
		waitFor("\"" + text + "\"", () -> (shown[0] = texts(settle().getWindow().getDecorView())).contains(text));
		return shown[0];
	}

	/**
	 * Signs in from the start: the launcher, the login screen, the user id and password typed, log in.
	 *
	 * @param user the user id
	 * @param password the password
	 */
	public void signIn(String user, String password) {
		launch();
		type(R.id.edUserEmailId, user);
		type(R.id.edPwd, password);
		click(R.id.btnLogin);
	}

	/**
	 * Waits until a dialog shows the text.
	 *
	 * @param text the text awaited
	 */
	public void waitForDialog(String text) {
		waitFor("a dialog showing \"" + text + "\"", () -> dialog() != null && dialog().isShowing()
				&& texts(dialog().getWindow().getDecorView()).contains(text));
	}

	/**
	 * Waits, as a person waits for the bill screens to finish loading, until the payment configuration
	 * that they fetch has arrived: the payment and EasyPay forms read it.
	 */
	public void waitForPaymentConfig() {
		waitFor("the payment configuration", () -> new MelveVioPreferences(current()).getPaymentConfig() != null);
	}

	/** @return the dialog shown last, or null */
	public Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** @return every text that the view tree shows, joined by " | " */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
