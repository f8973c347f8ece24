/*
 * Launches the app from the manifest's launcher entry under Harness and follows the splash to
 * MainActivity. It then prints the title, each top tab, each subscription name and the text of
 * every web page behind tabs from index 1 on.
 */
package com.gartetor.superlibhedongqu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.gartetor.superlibhedongqu.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (mvn -q test -Dtest=Launch): launches the app from the manifest's launcher
 * against the server stand-in and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Harness.setUp();
		Context app = RuntimeEnvironment.getApplication();
		// Taking the launcher from the package manager keeps the splash class out of the code.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> splash = Class.forName(launcher.getComponent().getClassName());
		android.app.Activity logo = Robolectric.buildActivity(splash.asSubclass(android.app.Activity.class), launcher)
				.setup().get();
		Harness.settle();
		MainActivity main = Harness.follow(logo);

		System.out.println("标题: " + ((TextView) main.findViewById(R.id.tvTitle)).getText());
		ViewGroup tabs = ((com.gartetor.superlibhedongqu.widget.SelectBar2Menu) main.findViewById(R.id.topMenu)).getContainer();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.println("标签 " + i + ": " + ((TextView) tabs.getChildAt(i)).getText());
		}
		GridView grid = (GridView) main.findViewById(R.id.gv_tjsubscription);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a new item view just to read its label.
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName);
			System.out.println("订阅 " + i + ": " + name.getText());
		}
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.myContentContainer);
		for (int i = 1; i < tabs.getChildCount(); i++) {
			// Clicking a tab and then settling lets its page load before the WebView is read.
			tabs.getChildAt(i).performClick();
			Harness.settle();
			WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.wvContent);
			String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
			// Drops scripts, turns the remaining tags into spaces and collapses whitespace, so
			// "<p>a</p>\n<b>b</b>" prints as "a b".
			System.out.println("页面 " + i + ": " + html.replaceAll("(?s)<script.*?</script>", "").replaceAll("<[^>]+>", " ")
					.replaceAll("\\s+", " ").trim());
		}
	}
}
