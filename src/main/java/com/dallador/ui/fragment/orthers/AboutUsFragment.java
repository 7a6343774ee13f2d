/*
 * An about screen that shows the installed version name plus call and email buttons. The call
 * button asks for CALL_PHONE through PermissionFragmentHelper, and the helper reports the result
 * through the OnPermissionCallback methods. If the permission is granted or already held, a call
 * is placed to the rs_number resource. If an explanation is needed, a dialog is shown whose
 * Request button asks again. If the permission is really declined, a dialog offers the app's
 * settings page. onRequestPermissionsResult must pass the system result to the helper, or none of
 * these callbacks fire.
 */
package com.dallador.ui.fragment.orthers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dallador.R;
import com.dallador.ui.BaseFragment;
import com.dallador.utill.Utility;

import java.util.Arrays;

import com.fastaccess.permission.base.PermissionFragmentHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

public class AboutUsFragment extends BaseFragment implements OnPermissionCallback{

    /**
     * This is the only permission this screen asks for.
     */
    private static final String SINGLE_PERMISSION = android.Manifest.permission.CALL_PHONE;


    private TextView call,email;
    private Button callNowBtn,emailBtn;
    private AlertDialog explanationDialog;
    private PermissionFragmentHelper permissionHelper;
    private TextView version;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    private void bindView(View view){
        // The helper is created before the click listeners that use it are set.
        permissionHelper = PermissionFragmentHelper.getInstance(this);
        call = view.findViewById(R.id.call);
        email = view.findViewById(R.id.email);
        callNowBtn = view.findViewById(R.id.callNow);
        emailBtn = view.findViewById(R.id.emailbtn);
        version = view.findViewById(R.id.version);

        try {
            // The version is read from the package manager for this app's own package. If it is
            // not found, the label keeps its layout text.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version.setText("Version : "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        callNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back asynchronously through the permission callbacks below, not
                // from this call.
                permissionHelper.setForceAccepting(false).request(SINGLE_PERMISSION);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email address comes from a string resource and is handed to Utility.email.
                Utility.email(context.getResources().getString(R.string.rs_email),context);
            }
        });
    }

    public AlertDialog getAlertDialog(final String permission) {
        // The dialog is built once and reused. The button and message are set again on every call,
        // so the Request listener uses the permission name passed most recently.
        if (explanationDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Rent Shutter");
            explanationDialog = builder.create();
        }
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        explanationDialog.setMessage("You cannot make a call without your permission");
        return explanationDialog;
    }

    @Override
    public String getToolbarTitle() {
        return "About Us";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context in the inherited field; the dialogs, intents and resource lookups on
        // this screen read it.
        this.context = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to the helper, which turns it into one of the callbacks below.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNoPermissionNeeded() {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissionName) + " Declined");
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        // Both the granted and pre-granted paths dial the same number, taken from a string
        // resource.
        phoneCall(context.getResources().getString(R.string.rs_number));
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        getAlertDialog(permissionName).show();
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        phoneCall(context.getResources().getString(R.string.rs_number));
        Log.i("onPermissionPreGranted", "Permission( " + permissionsName + " ) preGranted");
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        // Unlike the explanation dialog, this one is built new on each call.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rent Shutter");
        builder.setMessage("Allow Rent Shutter to make a call. Please click Ok");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI with this app's package name opens this app's details page in
                // system settings, where the user can grant the permission.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.show();
    }

    public void phoneCall(String number) {

        try {
            // ACTION_CALL places the call directly and needs CALL_PHONE, so it is reached only
            // from the granted callbacks. If no activity handles the intent, the exception is
            // printed and nothing else happens.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
