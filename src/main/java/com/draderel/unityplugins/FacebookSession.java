/*
 * Bridges Unity calls to the Facebook Android SDK session API and reports results back to a named
 * Unity game object as JSON strings through UnityPluginActivity.unitySendMessage. init must run
 * first: it registers the plugin with the current UnityPluginActivity, builds a new Session with
 * the shared status callback, makes it the active session, and stores the parsed read permissions
 * and default audience that openForRead later uses. Login, permission requests, web dialogs and
 * Graph requests are posted to the UI thread with runOnUiThread, so their public methods return
 * only whether the work was dispatched. Outcomes arrive later as state-changed, dialog-complete or
 * request-complete messages that carry the caller's integer cookie. _logLevel gates both this
 * class's own Log calls and the SDK's global logging behaviors.
 */
package com.draderel.unityplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.widget.WebDialog;
import com.draderel.unityutilities.BaseUnityPlugin;
import com.draderel.unityutilities.JSONUtils;
import com.draderel.unityutilities.UnityPluginActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method looks up UnityPluginActivity.getCurrent() and Session.getActiveSession() on
 * every call rather than caching them, so the activity and session in use are whatever is current
 * at the time of the call.
 */
public class FacebookSession extends BaseUnityPlugin {

    /**
     * Routes the SDK's status callback into onStatusCallback. The single instance kept in
     * _statusCallback is added to the session in init, passed to the OpenRequest in openForRead,
     * and also invoked directly when an open or permission request throws.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call( Session session, SessionState state, Exception exception ) {
            onStatusCallback( session, state, exception );
        }
    }

    private static final String TAG = "FacebookSession";

    /**
     * Echoed as "cookie" in every state-changed message so Unity can tie state changes to its init
     * call. Unlike dialog and request results, state messages are sent even when this is 0.
     */
    private int _statusCallbackCookie = 0;

    /**
     * While this is null (before init, or if init was given null), all three completion handlers
     * build nothing and send nothing.
     */
    private String _callbackGameObjectName = null;
    /**
     * Unity method names called on the callback object; the Unity script on that object must
     * define methods with exactly these names to receive the JSON payloads.
     */
    private static final String UNITY_MESSAGE_DIALOG_COMPLETE = "OnFacebookSessionDialogComplete";
    private static final String UNITY_MESSAGE_REQUEST_COMPLETE = "OnFacebookSessionRequestComplete";
    private static final String UNITY_MESSAGE_STATE_CHANGED = "OnFacebookSessionStateChanged";

    /**
     * One shared instance, so the callback added to the session and the one given to open requests
     * are the same object.
     */
    private Session.StatusCallback _statusCallback = new SessionStatusCallback();

    /**
     * Compared against android.util.Log priorities, where a message is logged when _logLevel <=
     * its priority. The default Log.WARN keeps verbose and debug output off while
     * error and wtf output is logged.
     */
    private int _logLevel = Log.WARN;

    /**
     * Read permissions split from init's comma-separated string; null when init received null.
     * openForRead passes this list unchanged to OpenRequest.setPermissions.
     */
    private List<String> _permissions = null;
    /**
     * Audience used only by openForRead; stays NONE unless init's string is one of the exact names
     * parseDefaultAudience recognizes.
     */
    private SessionDefaultAudience _defaultAudience = SessionDefaultAudience.NONE;

    /**
     * The level uses android.util.Log priority values. For example, passing Log.DEBUG turns on the
     * SDK's extra logging and this class's debug output, while Log.ERROR leaves only error and wtf
     * messages.
     */
    public void setLoggingLevel( int level ) {
        _logLevel = level;
        refreshFacebookSDKLoggingSettings();
    }

    /**
     * Settings is static SDK state, so this affects SDK logging for the whole process. At DEBUG or
     * lower it adds five behaviors. Otherwise it clears every logging behavior, including the
     * INCLUDE_ACCESS_TOKENS one that getKeyHash adds.
     */
    private void refreshFacebookSDKLoggingSettings() {
        // Adjust sdk logging to respect requested logLevel.
        if( _logLevel <= Log.DEBUG ) {
            Settings.addLoggingBehavior( LoggingBehavior.CACHE );
            Settings.addLoggingBehavior( LoggingBehavior.DEVELOPER_ERRORS );
            Settings.addLoggingBehavior( LoggingBehavior.INCLUDE_ACCESS_TOKENS );
            Settings.addLoggingBehavior( LoggingBehavior.INCLUDE_RAW_RESPONSES );
            Settings.addLoggingBehavior( LoggingBehavior.REQUESTS );
        }
        else {
            Settings.clearLoggingBehaviors();
        }
    }

    /**
     * Reports a session state change to Unity as {"cookie", "state", optional "error"}. For
     * example, with init cookie 5 and state OPENED and no exception, Unity receives
     * {"cookie":5,"state":"OPENED"}. When an exception is present, its class name and message are
     * nested under "error".
     */
    private void onStatusCallback( Session session, SessionState state, Exception exception ) {
        if( _logLevel <= Log.VERBOSE ) {
            Log.v( TAG, "onStatusCallback(session = " + session + ", state = " + state + ", exception = " + exception + ")" );
        }
        if( _callbackGameObjectName != null ) {
            String jsonMessage = "";
            try {
                JSONObject message = new JSONObject();
                message.put( "cookie", _statusCallbackCookie );
                message.put( "state", state.toString() );
                if( exception != null ) {
                    JSONObject error = new JSONObject();
                    error.put( "exceptiontype", exception.getClass().getName() );
                    error.put( "exceptionmessage", exception.getMessage() );
                    message.put( "error", error );
                }
                // If any put above throws, jsonMessage keeps its empty-string value, and the send
                // below still goes out with an empty payload.
                jsonMessage = message.toString();
            }
            catch( JSONException ex ) {
                if( _logLevel <= Log.ERROR ) {
                    Log.e( TAG, "onStatusCallback: Error building json payload from dialog result" + ex );
                }
            }
            UnityPluginActivity.unitySendMessage( _callbackGameObjectName, UNITY_MESSAGE_STATE_CHANGED, jsonMessage );
        }
    }

    /**
     * Converts a Graph request Response into the request-complete message. A cookie of 0 means the
     * caller wants no reply, so nothing is sent. The payload always holds "cookie" and
     * "isfromcache", plus "error" when the SDK reports one and "result" when the response carries
     * JSON.
     */
    private void onRequestComplete( Response response, int cookie ) {
        if( _logLevel <= Log.DEBUG )
            Log.d( TAG, "onRequestComplete(response = " + response + ", cookie = " + cookie + ")" );

        if( _callbackGameObjectName != null && cookie != 0 ) {
            String jsonMessage = "";
            try {
                JSONObject message = new JSONObject();
                message.put( "cookie", cookie );
                message.put( "isfromcache", response.getIsFromCache() );

                // Handle errors
                FacebookRequestError requestError = response.getError();
                if( requestError != null ) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put( "requeststatuscode", requestError.getRequestStatusCode() );
                    errorObj.put( "category", requestError.getCategory().toString() );
                    errorObj.put( "errorcode", requestError.getErrorCode() );
                    errorObj.put( "suberrorcode", requestError.getSubErrorCode() );
                    errorObj.put( "errortype", requestError.getErrorType() );
                    errorObj.put( "errormessage", requestError.getErrorMessage() );
                    errorObj.put( "shouldnotifyuser", requestError.shouldNotifyUser() );
                    // The user-action message is an Android string resource ID. It is resolved to
                    // text only when an activity is current and the ID is nonzero, since 0 is
                    // never a valid resource ID.
                    Activity activity = UnityPluginActivity.getCurrent();
                    if( activity != null && requestError.getUserActionMessageId() != 0 ) {
                        errorObj.put( "useractionmessage", activity.getString( requestError.getUserActionMessageId() ) );
                    }
                    FacebookException exception = requestError.getException();
                    if( exception != null ) {
                        errorObj.put( "exceptiontype", exception.getClass().getName() );
                        errorObj.put( "exceptionmessage", exception.getMessage() );
                    }
                    message.put( "error", errorObj );
                }

                // Handle graph objects
                GraphObject graphObject = response.getGraphObject();
                // A single graph object takes priority. The list form is checked only when
                // getGraphObject returns null, and when both are null the message has no "result"
                // key at all.
                if( graphObject != null ) {
                    JSONObject resultJson = graphObject.getInnerJSONObject();
                    message.put( "result", resultJson );
                }
                else {
                    GraphObjectList<GraphObject> graphObjects = response.getGraphObjectList();
                    if( graphObjects != null ) {
                        JSONArray resultArray = graphObjects.getInnerJSONArray();
                        message.put( "result", resultArray );
                    }
                }
                jsonMessage = message.toString();
            }
            catch( JSONException ex ) {
                if( _logLevel <= Log.ERROR ) {
                    Log.e( TAG, "onGraphRequestComplete: Error building json payload from dialog result" + ex );
                }
            }
            if( _logLevel <= Log.VERBOSE )
                Log.v( TAG, "onGraphRequestComplete: About to send unity message" );
            // As in onStatusCallback, the message is sent with an empty payload if JSON building
            // failed.
            UnityPluginActivity.unitySendMessage( _callbackGameObjectName, UNITY_MESSAGE_REQUEST_COMPLETE, jsonMessage );
        }
    }

    /**
     * Carries a dialog's arguments onto the UI thread and also serves as the dialog's completion
     * listener. This keeps the cookie passed to showDialog attached to that specific dialog until
     * onDialogComplete runs.
     */
    private class WebDialogRunnable implements Runnable, WebDialog.OnCompleteListener {

        private String _action;
        private Bundle _params;
        private Context _context;
        private int _cookie;

        public WebDialogRunnable( Context context, String action, Bundle parameters, int cookie ) {
            _action = action;
            _params = parameters;
            _context = context;
            _cookie = cookie;
        }

        @Override
        public void onComplete( Bundle values, FacebookException error ) {
            onDialogComplete( values, error, _cookie );
        }

        @Override
        public void run() {
            // The dialog is built against whatever session is active when this runs on the UI
            // thread, which may not be the session showDialog checked if the active session
            // changed in between.
            WebDialog dialog = new WebDialog.Builder( _context, Session.getActiveSession(), _action, _params ).setOnCompleteListener( this ).build();
            Window dialogWindow = dialog.getWindow();
            // Passing FLAG_FULLSCREEN as both the value and the mask changes only that bit, so the
            // dialog covers the status bar the way a fullscreen game does.
            dialogWindow.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
            dialog.show();
        }
    }

    /**
     * Builds the dialog-complete message {"cookie", optional "error", optional "result"}. A
     * FacebookOperationCanceledException is deliberately left out of "error", so a user cancel
     * reaches Unity as a message with no error key. The "result" key holds the dialog's returned
     * Bundle, converted to JSON by JSONUtils.toJSONObject.
     */
    private void onDialogComplete( Bundle values, FacebookException error, int cookie ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "onDialogComplete(values = " + values + ", error = " + error + ", context = " + cookie + ")" );
        if( _callbackGameObjectName != null && cookie != 0 ) {
            String jsonMessage = "";
            try {
                JSONObject message = new JSONObject();
                message.put( "cookie", cookie );
                if( error != null && !( error instanceof FacebookOperationCanceledException ) ) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put( "exceptiontype", error.getClass().getName() );
                    errorObj.put( "exceptionmessage", error.getMessage() );
                    message.put( "error", errorObj );
                }
                if( values != null ) {
                    JSONObject resultJson = JSONUtils.toJSONObject( values );
                    message.put( "result", resultJson );
                }
                jsonMessage = message.toString();
            }
            catch( JSONException ex ) {
                if( _logLevel <= Log.ERROR ) {
                    Log.e( TAG, "onDialogComplete: Error building json payload from dialog result" + ex );
                }
            }
            if( _logLevel <= Log.VERBOSE )
                Log.v( TAG, "onDialogComplete: About to send unity message" );
            UnityPluginActivity.unitySendMessage( _callbackGameObjectName, UNITY_MESSAGE_DIALOG_COMPLETE, jsonMessage );
        }
    }

    public void test() {
    }

    /*
     * SSO login is always suppressed.
     */
    private boolean shouldSuppressSSO() {
        return true;
    }

    /**
     * Returns false only when no UnityPluginActivity is current, and in that case nothing is
     * stored or changed. Each successful call builds a brand-new Session and makes it the active
     * one, replacing any earlier session. SDK logging is refreshed first so it follows _logLevel
     * even if setLoggingLevel was never called.
     */
    public boolean init( String permissions, String defaultAudience, String callbackGameObjectName, int statusCallbackCookie ) {
        refreshFacebookSDKLoggingSettings();

        if( _logLevel <= Log.VERBOSE ) {
            Log.v( TAG, "init(permissions = \"" + permissions + "\", callbackGameObjectName = \"" + callbackGameObjectName + "\", statusCallbackCookie = " + statusCallbackCookie
                    + ")" );
        }
        boolean success = false;
        UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "init error: No current UnityPluginActivity" );
        }
        else {
            // The callback object and cookie are set before the session is created, so any state
            // callback fired during setup already has a target to send to.
            _callbackGameObjectName = callbackGameObjectName;
            _statusCallbackCookie = statusCallbackCookie;
            // Registers this plugin with the activity. onActivityResult below is the override that
            // hands login results to the active session.
            activity.addPlugin( this );

            // Initialise session variables.
            {
                if( _logLevel <= Log.VERBOSE )
                    Log.v( TAG, "init: Building new session and setting it as active (doesn't open until openForRead is called)" );
                Context context = activity.getApplicationContext();
                Session session = new Session.Builder( context ).build();
                session.addCallback( _statusCallback );
                Session.setActiveSession( session );
                // For example, "email,user_likes" becomes ["email","user_likes"]. TextUtils.split
                // returns an empty array for "", so an empty string gives an empty list rather
                // than null.
                _permissions = ( permissions != null ) ? Arrays.asList( TextUtils.split( permissions, "," ) ) : null;
                _defaultAudience = parseDefaultAudience( defaultAudience );
                success = true;
            }
        }
        return success;
    }

    @Override
    public void onActivityResult( Activity activity, int requestCode, int resultCode, Intent data ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "onActivityResult" );
        super.onActivityResult( activity, requestCode, resultCode, data );
        Session session = Session.getActiveSession();
        if( session != null ) {
            session.onActivityResult( activity, requestCode, resultCode, data );
        }
    }

    /**
     * Returns the expiration time in Unix seconds, or -1 when there is no active session. The
     * millisecond value is integer-divided, so for example 90,500 ms becomes 90.
     */
    public long getExpirationDate() {
        long ret = -1;
        Session session = Session.getActiveSession();
        if( session != null ) {
            Date time = session.getExpirationDate();
            ret = time.getTime() / 1000;
        }
        return ret;
    }

    /*
     * String getKeyHash()
     * gets the facebook key hash for this build.
     */
    public String getKeyHash() {
        String ret = "";
        UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity != null ) {
            // This SDK logging behavior is added regardless of _logLevel. It stays on until
            // refreshFacebookSDKLoggingSettings runs at a level above DEBUG and clears all
            // behaviors.
            Settings.addLoggingBehavior( LoggingBehavior.INCLUDE_ACCESS_TOKENS );
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo( activity.getPackageName(), PackageManager.GET_SIGNATURES );
                if( info.signatures.length != 0 ) {
                    Signature signature = info.signatures[0];
                    MessageDigest md = MessageDigest.getInstance( "SHA" );
                    md.update( signature.toByteArray() );
                    ret = Base64.encodeToString( md.digest(), Base64.DEFAULT );
                }
            }
            catch( Exception e ) {
                if( _logLevel <= Log.ERROR ) {
                    Log.e( TAG, "getKeyHash error: " + e );
                }
            }
        }
        else {
            if( _logLevel <= Log.ASSERT ) {
                Log.wtf( TAG, "getKeyHash error: No current UnityPluginActivity" );
            }
        }
        return ret;
    }

    /*
     * Gets the access token from the session.
     */
    public String getAccessToken() {
        String accessToken = null;
        Session session = Session.getActiveSession();
        if( session != null ) {
            accessToken = session.getAccessToken();
        }
        if( accessToken == null ) {
            accessToken = "";
        }
        return accessToken;
    }

    /*
     * Gets the permissions from the session.
     */
    public String getPermissions() {
        String permissions = "";
        Session session = Session.getActiveSession();
        if( session != null ) {
            permissions = TextUtils.join( ",", session.getPermissions() );
        }
        return permissions;
    }

    /**
     * Matching is exact and case-sensitive. For example, "FRIENDS" gives FRIENDS, but "friends",
     * "NONE", null or any other string gives NONE.
     */
    private SessionDefaultAudience parseDefaultAudience( String defaultAudience ) {
        return "ONLY_ME".equals( defaultAudience ) ? SessionDefaultAudience.ONLY_ME
                : "FRIENDS".equals( defaultAudience ) ? SessionDefaultAudience.FRIENDS : "EVERYONE".equals( defaultAudience ) ? SessionDefaultAudience.EVERYONE : SessionDefaultAudience.NONE;
    }

    /*
     * gets the facebook state as a string for verification
     */
    public String getState() {
        String ret = "";
        Session session = Session.getActiveSession();
        if( session != null ) {
            ret = session.getState().toString();
        }
        return ret;
    }

    /*
     * Closes the active session.
     */
    public void close( boolean clearTokenInformation ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "close(clearToken=" + clearTokenInformation + ")" );
        Session session = Session.getActiveSession();
        if( session != null ) {
            if( clearTokenInformation ) {
                session.closeAndClearTokenInformation();
            }
            else {
                session.close();
            }
        }
    }

    /*
     * Opens the active session. Will cause facebook to prompt for username / password / permissions if needed.
     */
    public boolean openForRead() {
        boolean success = false;
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "openForRead()" );
        final UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "openForRead error: No current UnityPluginActivity" );
        }
        else {
            // Open session for read.
            Session session = Session.getActiveSession();
            if( session == null ) {
                if( _logLevel <= Log.ERROR )
                    Log.e( TAG, "openForRead error: No session, init must be called first" );
            }
            else {
                success = true;
                // The request is built on the calling thread and captured as a final variable, so
                // the UI-thread runnable uses exactly these settings.
                final OpenRequest request = new OpenRequest( activity ).setCallback( _statusCallback ).setPermissions( _permissions ).setDefaultAudience( _defaultAudience );
                if( shouldSuppressSSO() ) {
                    request.setLoginBehavior( SessionLoginBehavior.SUPPRESS_SSO );
                }
                activity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // The session is looked up again on the UI thread. If openForRead throws
                        // synchronously, the exception is passed to the status callback along with
                        // the session's current state, so Unity still receives a state message
                        // carrying the error.
                        Session session = Session.getActiveSession();
                        try {
                            session.openForRead( request );
                        }
                        catch( Exception e ) {
                            if( _logLevel <= Log.ERROR )
                                Log.e( TAG, "openForRead error: " + e );
                            if( _statusCallback != null ) {
                                _statusCallback.call( session, session.getState(), e );
                            }
                        }
                    }
                } );
            }
        }
        return success;
    }

    /*
     * Requests new publish permissions for the active session.
     */
    public boolean requestNewPublishPermissions( String newPermissions, String defaultAudience ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "requestNewPublishPermissions(permissions = \"" + newPermissions + "\")" );
        boolean success = false;
        final UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "requestNewPublishPermissions error: No current UnityPluginActivity" );
        }
        else {
            // Request new publish permissions.
            Session session = Session.getActiveSession();
            if( session == null ) {
                if( _logLevel <= Log.ERROR )
                    Log.e( TAG, "requestNewPublishPermissions error: No session, init must be called first" );
            }
            else {
                success = true;
                final NewPermissionsRequest request = new NewPermissionsRequest( activity, ( newPermissions != null ) ? Arrays.asList( TextUtils.split( newPermissions, "," ) ) : null )
                        .setDefaultAudience( parseDefaultAudience( defaultAudience ) );
                if( shouldSuppressSSO() ) {
                    request.setLoginBehavior( SessionLoginBehavior.SUPPRESS_SSO );
                }
                activity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        Session session = Session.getActiveSession();
                        try {
                            session.requestNewPublishPermissions( request );
                        }
                        catch( Exception e ) {
                            if( _logLevel <= Log.ERROR ) {
                                Log.e( TAG, "requestNewPublishPermissions error: " + e );
                            }
                            // As in openForRead, Unity gets a state message carrying the error.
                            if( session != null )
                                _statusCallback.call( session, session.getState(), e );
                        }
                    }
                } );
            }
        }
        return success;
    }

    /*
     * Requests new read permissions for the active session.
     */
    public boolean requestNewReadPermissions( String newPermissions ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "requestNewReadPermissions(permissions = \"" + newPermissions + "\")" );
        boolean success = false;
        final UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "requestNewReadPermissions error: No current UnityPluginActivity" );
        }
        else {
            // Request new read permissions.
            Session session = Session.getActiveSession();
            if( session == null ) {
                if( _logLevel <= Log.ERROR )
                    Log.e( TAG, "requestNewReadPermissions error: No session, init must be called first" );
            }
            else {
                success = true;
                // Read-permission requests set no default audience; only the permission list and
                // the SSO setting are applied.
                final NewPermissionsRequest request = new NewPermissionsRequest( activity, ( newPermissions != null ) ? Arrays.asList( TextUtils.split( newPermissions, "," ) ) : null );
                if( shouldSuppressSSO() ) {
                    request.setLoginBehavior( SessionLoginBehavior.SUPPRESS_SSO );
                }
                activity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        Session session = Session.getActiveSession();
                        try {
                            session.requestNewReadPermissions( request );
                        }
                        catch( Exception e ) {
                            if( _logLevel <= Log.ERROR ) {
                                Log.e( TAG, "requestNewReadPermissions error: " + e );
                            }
                            // As in openForRead, Unity gets a state message carrying the error.
                            if( session != null )
                                _statusCallback.call( session, session.getState(), e );
                        }
                    }
                } );
            }
        }
        return success;
    }

    /*
     * Shows a facebook dialog with the specified params.
     * Sends the result of the dialog to the Unity callback object.
     */
    public boolean showDialog( String action, String paramsJSON, int cookie ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "showDialog( action=" + action + ", paramsJSON=" + paramsJSON + ", cookie=" + cookie + " )" );
        boolean success = false;
        final Activity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "showDialog error: No current UnityPluginActivity" );
        }
        else {
            Session session = Session.getActiveSession();
            if( session == null || !session.isOpened() ) {
                if( _logLevel <= Log.ERROR )
                    Log.e( TAG, "showDialog error: No opened session, init must be called first and the session must be opened" );
            }
            else {
                Bundle parametersBundle;
                if( paramsJSON != null ) {
                    try {
                        parametersBundle = JSONUtils.toBundle( new JSONObject( paramsJSON ) );
                    }
                    catch( JSONException e ) {
                        e.printStackTrace();
                        if( _logLevel <= Log.ERROR ) {
                            Log.e( TAG, "showDialog: Error parsing paramsJSON" );
                        }
                        return false;
                    }
                }
                else {
                    parametersBundle = null;
                }
                success = true;
                // The dialog is created and shown inside the runnable because dialogs must be
                // built on the UI thread.
                activity.runOnUiThread( new WebDialogRunnable( activity, action, parametersBundle, cookie ) );
            }
        }
        return success;
    }

    /**
     * Unlike showDialog and photo uploads, this works without an opened session; the request is
     * then sent with a null session and the caller's parameters unchanged. httpMethod must be an
     * exact HttpMethod constant name such as "GET" or "POST", because HttpMethod.valueOf throws on
     * any other string, and that exception leaves this method.
     */
    public boolean graphRequest( String graphPath, String paramsJSON, String httpMethod, final int cookie ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "graphRequest( graphPath=" + graphPath + ", paramsJSON=" + paramsJSON + ", cookie=" + cookie + " )" );
        boolean success = false;
        UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "graphRequest error: No current UnityPluginActivity" );
        }
        else {
            Bundle parametersBundle = null;
            if( paramsJSON != null ) {
                try {
                    parametersBundle = JSONUtils.toBundle( new JSONObject( paramsJSON ) );
                }
                catch( JSONException e ) {
                    e.printStackTrace();
                    if( _logLevel <= Log.ERROR ) {
                        Log.e( TAG, "graphRequest: Error parsing paramsJSON" );
                    }
                    return success;
                }
            }
            Session session = Session.getActiveSession();
            if( session != null && session.isOpened() ) {
                if( parametersBundle == null ) {
                    parametersBundle = new Bundle();
                }
                // A caller-supplied access_token is kept as given. For example, {"fields":"id"} is
                // sent with fields=id plus access_token set to the session's token.
                if( !parametersBundle.containsKey( "access_token" ) ) {
                    parametersBundle.putString( "access_token", session.getAccessToken() );
                }
            }
            else {
                // Send the request without a session when it isn't opened.
                session = null;
            }
            final Request request = new Request( session, graphPath, parametersBundle, HttpMethod.valueOf( httpMethod ), new Request.Callback() {
                @Override
                public void onCompleted( Response response ) {
                    onRequestComplete( response, cookie );
                }
            } );
            executeRequestOnUIThread( activity, request );
            success = true;
        }
        return success;
    }

    /**
     * Starts a one-request batch asynchronously from the UI thread. If starting it throws, the
     * exception is only logged, and no request-complete message is ever sent for that cookie.
     */
    private void executeRequestOnUIThread( Activity activity, final Request request ) {
        // Make sure to run in ui thread
        activity.runOnUiThread( new Runnable() {

            @Override
            public void run() {
                try {
                    Request.executeBatchAsync( request );
                }
                catch( Exception e ) {
                    if( _logLevel <= Log.ERROR )
                        Log.e( TAG, "executeBatchAsync error: " + e );
                }
            }
        } );
    }

    /**
     * Reads the whole file into memory, then delegates to uploadPhotoRequestWithImageData, which
     * repeats the session check. A missing or short-read file is logged and returns false without
     * sending any message to Unity.
     */
    public boolean uploadPhotoRequestWithFile( String filePath, String graphPath, String message, final int cookie ) {
        if( _logLevel <= Log.VERBOSE ) {
            Log.v( TAG, "uploadPhotoRequest( file=" + filePath + ", cookie=" + cookie + " )" );
        }
        boolean success = false;
        UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "uploadPhotoRequest error: No current UnityPluginActivity" );
        }
        else {
            Session session = Session.getActiveSession();
            if( session == null || !session.isOpened() ) {
                if( _logLevel <= Log.ERROR )
                    Log.e( TAG, "uploadPhotoRequest error: No opened session, init must be called first and the session must be opened" );
            }
            else {
                try {
                    File f = new File( filePath );
                    byte [] imageData = readAllBytesFromFile( f );
                    success = uploadPhotoRequestWithImageData( imageData, graphPath, message, cookie );
                }
                catch( IOException e ) {
                    if( _logLevel <= Log.ERROR )
                        Log.e( TAG, "uploadPhotoRequest error: " + e );
                }
            }
        }
        return success;
    }

    /**
     * The buffer is sized from file.length(), and reading loops because read may return fewer
     * bytes than requested. For example, for a 10,000-byte file, reads of 4,000 and then 6,000
     * bytes advance the offset 0 to 4,000 to 10,000. An early end of stream leaves bytesRead
     * short, which triggers the IOException below. An empty file returns a zero-length array
     * without opening a stream.
     */
    byte [] readAllBytesFromFile( File file ) throws IOException {
        if( !file.exists() ) {
            throw new FileNotFoundException();
        }
        byte [] imageData = new byte[(int)file.length()];
        int bytesRead = 0;
        int maxBytes = imageData.length;
        if( maxBytes > 0 ) {
            InputStream iStream = new BufferedInputStream( new FileInputStream( file ) );
            while( bytesRead < maxBytes ) {
                int result = iStream.read( imageData, bytesRead, maxBytes - bytesRead );
                if( result < 0 )
                    break;
                bytesRead += result;
            }
            iStream.close();
        }
        if( bytesRead != maxBytes ) {
            throw new IOException( "Error reading file" );
        }
        return imageData;
    }

    /**
     * POSTs the image bytes as "picture" to the caller's graphPath. The result comes back through
     * onRequestComplete with the same cookie. An opened active session is required; otherwise the
     * method returns false.
     */
    public boolean uploadPhotoRequestWithImageData( final byte [] imageData, String graphPath, String caption, final int cookie ) {
        if( _logLevel <= Log.VERBOSE )
            Log.v( TAG, "uploadPhotoRequest( imagedata=" + imageData + " ,cookie=" + cookie + " )" );
        boolean success = false;
        UnityPluginActivity activity = UnityPluginActivity.getCurrent();
        if( activity == null ) {
            if( _logLevel <= Log.ASSERT )
                Log.wtf( TAG, "uploadPhotoRequest error: No current UnityPluginActivity" );
        }
        else {
            final Session session = Session.getActiveSession();
            if( session == null || !session.isOpened() ) {
                if( _logLevel <= Log.ERROR )
                    Log.e( TAG, "uploadPhotoRequest error: No opened session, init must be called first and the session must be opened" );
            }
            else {
                // The capacity of 3 is only a size hint for the Bundle; at most two keys are put
                // into it.
                Bundle b = new Bundle( 3 );
                b.putByteArray( "picture", imageData );
                // A null or empty caption is left out entirely rather than sent as an empty value.
                if( caption != null && !caption.isEmpty() ) {
                    b.putString( "caption", caption );
                }
                final Request request = new Request( session, graphPath, b, HttpMethod.POST, new Request.Callback() {
                    @Override
                    public void onCompleted( Response response ) {
                        onRequestComplete( response, cookie );
                    }
                } );
                executeRequestOnUIThread( activity, request );
                success = true;
            }
        }
        return success;
    }
}
