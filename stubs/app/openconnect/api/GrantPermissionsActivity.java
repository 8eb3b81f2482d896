// Stand-in for OpenConnect's api.GrantPermissionsActivity: asks for VPN consent, then starts OpenVpnService with the profile and credentials.
package app.openconnect.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;

/**
 * Extras: the profile UUID under "<package>.UUID", "userName" and "pwd". Returns RESULT_OK once
 * the service is started, RESULT_CANCELED on refusal or an unknown profile.
 */
public class GrantPermissionsActivity extends Activity {

    private static final int REQUEST_VPN_CONSENT = 1;

    private String mUUID;
    private String mUserName;
    private String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUUID = intent.getStringExtra(getPackageName() + ".UUID");
        mUserName = intent.getStringExtra(OpenVpnService.EXTRA_USER_NAME);
        mPwd = intent.getStringExtra(OpenVpnService.EXTRA_PASSWORD);
        // After a re-creation the consent screen is already showing and its result still comes.
        if (savedInstanceState != null) {
            return;
        }
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, REQUEST_VPN_CONSENT);
        } else {
            onActivityResult(REQUEST_VPN_CONSENT, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VPN_CONSENT) {
            return;
        }
        if (resultCode == RESULT_OK && ProfileManager.get(mUUID) != null) {
            Intent service = new Intent(this, OpenVpnService.class);
            service.putExtra(getPackageName() + ".UUID", mUUID);
            service.putExtra(OpenVpnService.EXTRA_USER_NAME, mUserName);
            service.putExtra(OpenVpnService.EXTRA_PASSWORD, mPwd);
            startService(service);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
