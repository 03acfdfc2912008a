/*
 * Opens the quotes and About screens through the drawer and checks what they show and start. For
 * quotes, that is images loaded from the content host, with each quote's AdView placed in its row.
 * For About, it is the text's font and the developer-page button, which opens a market link. Once
 * Robolectric checks that activities exist and only a browser is registered, the button opens an
 * https link instead.
 */
package com.fennerex.bobmarley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class QuotesAboutTest {

    private static DrawerBaseActivity openFromDrawer(int entry) throws Exception {
        DrawerBaseActivity activity = AppHost.launch();
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, entry, entry);
        AppHost.shown(activity);
        return activity;
    }

    @Test
    public void quotesShowEachImageFromTheContentHostWithItsAdView() throws Exception {
        ListView quotes = AppHost.loadedList(openFromDrawer(1), R.id.quoteListView);
        assertEquals(2, quotes.getAdapter().getCount());
        // With no convertView this builds a new row, and the AdView is moved into it from wherever
        // it was.
        View row = quotes.getAdapter().getView(1, null, quotes);
        ImageView image = row.findViewById(R.id.quoteThumb);
        AppHost.idleUntil(() -> image.getDrawable() != null);
        // 50 px is the width of the second quote image in stubs/data.
        assertEquals(50, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // assertSame: the row holds the Quote's own AdView object.
        assertSame(((Quote) quotes.getAdapter().getItem(1)).getAdView(),
                ((ViewGroup) row.findViewById(R.id.quoteAdContainer)).getChildAt(0));
    }

    @Test
    public void aboutShowsLightTextAndOpensTheMarketOrElseTheStorePage() throws Exception {
        DrawerBaseActivity activity = openFromDrawer(2);
        TextView aboutText = activity.findViewById(R.id.aboutText2);
        // Robolectric's legacy typeface shadow keeps the asset path the typeface was created from.
        assertEquals("font/oswaldlight.ttf", ((ShadowLegacyTypeface) Shadow.extract(aboutText.getTypeface()))
                .getFontDescription().getFamilyName());

        Button developerPage = activity.findViewById(R.id.developerPageButton);
        developerPage.performClick();
        // Activity checks are still off here, so the market intent is recorded as started.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // From here, startActivity fails for intents that nothing resolves, so the market link
        // finds no handler.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Registers a browser for this one https intent only, so it must equal the intent the app
        // builds.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")), browser);
        developerPage.performClick();
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }
}
