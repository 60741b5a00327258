/*
 * Checks that a wallet row rendered for a payout and then recycled for a credit no longer shows
 * the payout's styling.
 */
package pl.cytanix.buzzbee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.WalletOperation;
import pl.cytanix.buzzbee.ui.activity.ProfileActivity;

public class ProfileTest extends SignedInTestCase {

    @Test
    public void aPayoutsRecycledRowLeavesTheNextAmountGreen() {
        // The payout request adds a third operation to the wallet; reply gives null on failure,
        // hence the non-null check.
        assertNotNull(reply(callback -> api().payPalPayoutAction("anna@example.com", "paypal", callback)));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ListView wallet = profile.findViewById(R.id.walletList);
        waitFor("the wallet", () -> wallet.getAdapter().getCount() == 3);

        ListAdapter adapter = wallet.getAdapter();
        int payout = 0;
        // Finds the payout as the first operation whose amount is not positive.
        while (((WalletOperation) adapter.getItem(payout)).getAmount() > 0) {
            payout++;
        }
        View row = adapter.getView(payout, null, wallet);
        // The payout's view is passed back as convertView for a credit at position 0 or 1,
        // whichever is not the payout. The adapter must therefore reset the amount colour instead
        // of keeping the one it set for the payout.
        row = adapter.getView(payout == 0 ? 1 : 0, row, wallet);
        assertEquals(profile.getResources().getColor(R.color.light_green),
                ((TextView) row.findViewById(R.id.walletOpertaionAmountText)).getCurrentTextColor());
    }
}
