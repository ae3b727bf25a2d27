// Stand-in for Google's open-source licences screen (com.google.android.gms.oss.licenses, not served): lists
// the names of the app's licence notices, which the app keeps in its raw resource "notices" (LicensesDialog's
// notices format).
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        try (InputStream in = getResources().openRawResource(getResources().getIdentifier("notices", "raw", getPackageName()))) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "name".equals(parser.getName())) names.add(parser.nextText());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ListView list = new ListView(this);
        // Items do nothing on click, whereas the library opens each licence's text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
