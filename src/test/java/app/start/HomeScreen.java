package app.start;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, played as a launcher: `widget add PROVIDER` binds a widget id to the provider
 * (Robolectric's AppWidgetManager, with the initial layout that the provider's info names) and the
 * provider gets its APPWIDGET_UPDATE; `widget show ID` prints what the widget shows. Both print the
 * widget's views once they settle.
 */
final class HomeScreen {

    private HomeScreen() {
    }

    static String widget(Application app, String what, String rest) {
        switch (what) {
            case "add":
                return add(app, new ComponentName(app, rest.startsWith(".") ? "com.selbelix" + rest : rest));
            case "show":
                return "widget " + rest + shown(app, Integer.parseInt(rest.trim()));
            default:
                return "unknown widget command: " + what;
        }
    }

    private static String add(Application app, ComponentName provider) {
        XmlResourceParser xml = providerInfo(app, provider);
        if (xml == null) return "no widget provider " + provider.getClassName();
        try (xml) {
            while (xml.next() != XmlPullParser.START_TAG) ;
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            int id = shadowOf(AppWidgetManager.getInstance(app))
                    .createWidget(Class.forName(provider.getClassName()).asSubclass(AppWidgetProvider.class), layout);
            return "widget " + id + shown(app, id);
        } catch (IOException | XmlPullParserException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the widget shows once the app's work on it settles. */
    private static String shown(Application app, int id) {
        return StartSession.settled(() -> shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
    }

    /** The provider's appwidget-provider XML, or null when the manifest declares no such provider. */
    private static XmlResourceParser providerInfo(Application app, ComponentName provider) {
        try {
            return app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
