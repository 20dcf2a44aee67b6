/*
 * Shows a dialog for editing one camera's detection settings: spinners for resolution,
 * face-detection mode and fps, plus switches for recognition, QR code, gesture, gaze and mode.
 * newInstance packs its inputs into the fragment arguments and onCreateView unpacks them.
 * onViewCreated then fills the widgets from the Configuration, registers the rules that tie the fr
 * switch to the fd mode spinner, and hides rows for modes that are not listed as available.
 * setPresenter must be called before the view is created, or isInitialized fails and the dialog
 * dismisses itself. A picked resolution goes to the presenter at once and reloads the fps list;
 * Confirm writes the widget values into the same Configuration and hands it to the listener.
 */
package com.mediatek.aovtestapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mediatek.aovtestapp.Log;
import com.mediatek.aovtestapp.R;
import com.mediatek.aovtestapp.entitys.Configuration;
import com.mediatek.aovtestapp.module.AovDetectionObjectCommon;
import com.mediatek.aovtestapp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AOV set open or not.
 *
 */
public class MultipleChoiceDialog extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, IView {
    /**
     * May be null. Confirm then just dismisses without reading the widgets.
     */
    private OnConfirmClickListener onConfirmClickListener;
    /**
     * Set only through setPresenter and not kept in the arguments. A fragment rebuilt from its
     * arguments therefore starts with this null, and isInitialized fails.
     */
    private IPresenter mPresenter;
    private LayoutInflater  mInflater;
    private String mTitleText;
    private String[] mResolutionList;
    private String[] mFDModes;
    private String[] mFpsList;
    private Configuration mConfiguration;
    private int mCameraId;
    private ViewGroup mView;
    private ViewRestrictorMgr mViewRestrictorMgr;
    private List<String> mAvailableModes;
    /**
     * Saved in onAttach, which runs before the view callbacks. Used as the context for every
     * spinner adapter.
     */
    private Context mContext;

    private Spinner  mCameraResolutionSpinner;
    private Spinner  mFpsSpinner;
    private Switch mFRSwitch;
    private Switch mQRCodeSwitch;
    private Switch mGestureSwitch;
    private Switch mGazeSwitch;
    private Switch mModeSwitch;
    private TextView mTitleTextView;
    private Button   mConfirmButton;
    private Button   mCancelButton;
    private Spinner     mFDModeSpinner;

    /**
     * create MultipleChoiceDialog.
     *
     * @param title title of this Fragment
     * @param currentCameraId the id of now selected camera
     * @param configuration the configuration of now selected camera
     * @param cameraResolutionList list of all camera's resolution related to
     *                             currently selected camera id
     * @param availableModes list of available mode to check whether which mode
     *                       should be visible
     * @param fdModes List include option for what kind of face detection to choose
     * @param fpsList String list of FPS
     * @return single fragment instance
     */
    public static MultipleChoiceDialog newInstance(String title, int currentCameraId,
                                                   Configuration configuration,
                                                   String[] cameraResolutionList,
                                                   ArrayList<String> availableModes,
                                                   String[] fdModes,
                                                   String[] fpsList) {
        Bundle args = new Bundle();
        MultipleChoiceDialog fragment = new MultipleChoiceDialog();
        args.putString("title", title);
        // The camera id is stored as a string and parsed back with Integer.valueOf in
        // onCreateView.
        args.putString("currentSelectedCameraId", String.valueOf(currentCameraId));
        args.putSerializable("configuration", configuration);
        args.putSerializable("resolutionList", cameraResolutionList);
        args.putStringArrayList("availableModes", availableModes);
        args.putSerializable("fdModes", fdModes);
        args.putSerializable("fpsList", fpsList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        // Every field here is read again from the arguments each time the view is created.
        Bundle bundle = getArguments();
        mTitleText            = bundle.getString("title");
        mCameraId             = Integer.valueOf(bundle.getString("currentSelectedCameraId"));
        mResolutionList       = (String[]) bundle.getSerializable("resolutionList");
        mConfiguration        = (Configuration) bundle.getSerializable("configuration");
        mAvailableModes       = bundle.getStringArrayList("availableModes");
        mFDModes       = (String[]) bundle.getSerializable("fdModes");
        mFpsList = (String[]) bundle.getSerializable("fpsList");
        // Dismissing here does not stop the layout from being inflated and returned. onViewCreated
        // checks again and returns before touching any widget.
        if (!isInitialized()) {
            Log.e("MultipleChoiceDialog", "[onCreateView] dialog disable");
            this.dismiss();
        }

        return inflater.inflate(R.layout.view_session_choice, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!isInitialized()) {
            Log.e("MultipleChoiceDialog", "[onViewCreated] dialog disable");
            this.dismiss();
            return;
        }

        // This container is passed to the restrict manager each time a rule fires.
        mView = view.findViewById(R.id.rv_multiple_choice_dialog);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        mTitleTextView = view.findViewById(R.id.tv_title);
        mTitleTextView.setText(mTitleText);

        // Each dialog has its own manager, so the rules registered in uiRestrictThingsRegister
        // apply only to this dialog's widgets.
        mViewRestrictorMgr = new ViewRestrictorMgr();

        mCameraResolutionSpinner = view.findViewById(R.id.sp_camera_resolution);
        List<String> list = Arrays.asList(mResolutionList);
        SimpleArrayAdapter<String> adapter = new SimpleArrayAdapter<>(mContext, list);
        mCameraResolutionSpinner.setAdapter(adapter);
        mCameraResolutionSpinner.setOnItemSelectedListener(this);
        mCameraResolutionSpinner.setContentDescription("camera " + mCameraId + " camera resolution spinner");

        mFDModeSpinner = view.findViewById(R.id.sp_fdModes);
        List<String> listFdModes = Arrays.asList(mFDModes);
        SimpleArrayAdapter<String> adapterFdModes = new SimpleArrayAdapter<>(mContext, listFdModes);
        mFDModeSpinner.setAdapter(adapterFdModes);
        mFDModeSpinner.setOnItemSelectedListener(this);
        mFDModeSpinner.setContentDescription("camera " + mCameraId + " fd mode spinner");

        mFpsSpinner = view.findViewById(R.id.sp_fps);
        List<String> fpsList = Arrays.asList(mFpsList);
        SimpleArrayAdapter<String> fpsAdapter = new SimpleArrayAdapter<>(mContext, fpsList);
        mFpsSpinner.setAdapter(fpsAdapter);
        mFpsSpinner.setOnItemSelectedListener(this);
        mFpsSpinner.setContentDescription("camera " + mCameraId + " fps spinner");

        // Only the fr switch gets a click listener, so it is the only switch that fires a restrict
        // rule. The other switches are read only on Confirm.
        mFRSwitch = view.findViewById(R.id.sw_fr);
        mFRSwitch.setOnClickListener(this);
        mFRSwitch.setContentDescription("camera " + mCameraId + " fr switch");

        mQRCodeSwitch = view.findViewById(R.id.sw_qrcode);
        mQRCodeSwitch.setContentDescription("camera " + mCameraId + " qr code switch");

        mGestureSwitch = view.findViewById(R.id.sw_gesture);
        mGestureSwitch.setContentDescription("camera " + mCameraId + " gesture switch");

        mGazeSwitch = view.findViewById(R.id.sw_gaze);
        mGazeSwitch.setContentDescription("camera " + mCameraId + " gaze switch");

        mModeSwitch = view.findViewById(R.id.sw_mode);
        mModeSwitch.setContentDescription("camera " + mCameraId + " mode switch");

        mConfirmButton = view.findViewById(R.id.btn_confirm);
        mConfirmButton.setOnClickListener(this);
        mConfirmButton.setContentDescription("camera " + mCameraId + " confirm button");

        mCancelButton = view.findViewById(R.id.btn_cancel);
        mCancelButton.setOnClickListener(this);
        mCancelButton.setContentDescription("camera " + mCameraId + " cancel button");

        // Widgets are filled from the configuration first, then the rules are registered, then the
        // rows for unavailable modes are hidden.
        setCheckConfiguration();
        uiRestrictThingsRegister();
        visibleAvailableModes(mAvailableModes);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    /**
     * Set App Presenter.
     *
     * @param presenter App presenter
     */
    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The presenter is told the new resolution before the fps list for mCameraId is fetched. The
     * configured fps is then reselected if the new list still has it.
     */
    private void onResolutionChanged(String newResolution) {
        Log.d("MultipleChoiceDialog", "[onResolutionChanged] + newResolution = " + newResolution);
        mPresenter.onResolutionChanged(mCameraId, newResolution);
        String[] fpsList = mPresenter.getFpsList(mCameraId);
        Log.d("MultipleChoiceDialog", "[onResolutionChanged] fpsList = " + Arrays.toString(fpsList));
        SimpleArrayAdapter<String> fpsAdapter = new SimpleArrayAdapter<>(mContext, fpsList);
        mFpsSpinner.setAdapter(fpsAdapter);
        String fps = mConfiguration.getFps();
        Log.d("MultipleChoiceDialog", "[onResolutionChanged] mConfiguration = " + mConfiguration + " FPS " + fps);
        try {
            // indexOf gives -1 when the configured fps is missing from the new list. Any exception
            // from the selection is printed and the new adapter is kept.
            mFpsSpinner.setSelection(Arrays.asList(fpsList).indexOf(fps), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MultipleChoiceDialog", "[onResolutionChanged] - newResolution = " + newResolution);
    }

    private boolean isInitialized() {
        // mPresenter comes from setPresenter and the rest from the arguments. mConfiguration and
        // mResolutionList are not checked here.
        if (null == mPresenter || null == mAvailableModes || null == mFDModes || null == mFpsList) {
            Log.e("MultipleChoiceDialog", "[isInitialized] not initialized properly");
            return false;
        } else {
            Log.d("MultipleChoiceDialog", "[isInitialized] initialized properly");
            return true;
        }
    }

    private void setCheckConfiguration() {
        String resolution = mConfiguration.getResolution();
        String fdModes = mConfiguration.getFDMode();
        String fps = mConfiguration.getFps();

        boolean gazeChecked = mConfiguration.isGazeEnabled();
        boolean qrChecked = mConfiguration.isQRCodeEnabled();
        boolean frChecked = mConfiguration.isFREnabled();
        boolean gestureChecked = mConfiguration.isGestureEnabled();
        boolean modeChecked = mConfiguration.isModeEnabled();

        // Each spinner is set to the index of the configured string. Example: with mFpsList
        // {"15","30"} and a configured fps of "30", the fps spinner goes to position 1.
        mCameraResolutionSpinner.setSelection(Arrays.asList(mResolutionList).indexOf(resolution), false);
        mFDModeSpinner.setSelection(Arrays.asList(mFDModes).indexOf(fdModes), false);
        mFpsSpinner.setSelection(Arrays.asList(mFpsList).indexOf(fps), false);
        mGazeSwitch.setChecked(gazeChecked);
        mGestureSwitch.setChecked(gestureChecked);
        mQRCodeSwitch.setChecked(qrChecked);
        mFRSwitch.setChecked(frChecked);
        mModeSwitch.setChecked(modeChecked);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_cancel:
                Log.d("MultipleChoiceDialog", "[onClick] cancel button clicked");
                // The presenter was told each resolution picked here: give it back the configured one.
                mPresenter.onResolutionChanged(mCameraId, mConfiguration.getResolution());
                this.dismiss();
                break;
            case R.id.btn_confirm:
                Log.d("MultipleChoiceDialog", "[onClick] confirm button clicked");
                if (null != onConfirmClickListener) {
                    // The result is the same Configuration object read from the arguments, now
                    // overwritten with the widget values.
                    Configuration resultConfiguration = generateDataFromView();
                    onConfirmClickListener.onConfirmClicked(resultConfiguration);
                }
                this.dismiss();
                break;
            case R.id.sw_fr:
                Log.d("MultipleChoiceDialog", "[onClick] fr enable clicked");
                // Passes "true", the USER value registered in uiRestrictThingsRegister, so every
                // click fires the rule that selects fd mode 0, whether the switch is turning on or
                // off.
                mViewRestrictorMgr.fireRestrictView(mView, R.id.sw_fr, "true");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selectedSpinnerText = parent.getItemAtPosition(pos).toString();
        Log.d("MultipleChoiceDialog", "[onItemSelected] selectedSpinnerText " + selectedSpinnerText);
        int parentId = parent.getId();
        switch (parentId) {
        case R.id.sp_camera_resolution:
            Log.d("MultipleChoiceDialog", "[onItemSelected] camera resolution changed to: " + selectedSpinnerText);
            onResolutionChanged(selectedSpinnerText);
            break;
        case R.id.sp_fdModes:
            // The position is passed as a string. Positions 1 and 2 match the rules that turn fr
            // off; position 0 matches no rule.
            mViewRestrictorMgr.fireRestrictView(mView, R.id.sp_fdModes, String.valueOf(pos));
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * No child views of this kind live under this one.
     */
    @Override
    public IView getChildView(int id) {
        return null;
    }

    /**
     * Writes into mConfiguration in place and also stamps it with mCameraId before returning it.
     */
    private Configuration generateDataFromView() {
        Log.i("MultipleChoiceDialog", "generateDataFromView, mConfiguration" + mConfiguration);
        mConfiguration.setCameraId(mCameraId);
        String resolution = mCameraResolutionSpinner.getSelectedItem().toString();
        mConfiguration.setResolution(resolution);
        String fdModes = mFDModeSpinner.getSelectedItem().toString();
        mConfiguration.setFDMode(fdModes);
        String fps = mFpsSpinner.getSelectedItem().toString();
        mConfiguration.setFps(fps);
        mConfiguration.setQRCodeEnabled(mQRCodeSwitch.isChecked());
        mConfiguration.setFREnabled(mFRSwitch.isChecked());
        mConfiguration.setGazeEnabled(mGazeSwitch.isChecked());
        mConfiguration.setGestureEnabled(mGestureSwitch.isChecked());
        mConfiguration.setModeEnabled(mModeSwitch.isChecked());
        Log.i("MultipleChoiceDialog", "configuration: " + mConfiguration);
        return mConfiguration;
    }

    /**
     * update the visibility of each mode.
     *
     * @param availableModes the mode which are supported
     */
    public void visibleAvailableModes(List<String> availableModes) {
        // This loop only logs the list.
        for (int i = 0; i < availableModes.size(); i++) {
            String availableMode = availableModes.get(i);
            Log.i("MultipleChoiceDialog", "[visibleAvailableModes] availableMode: " + availableMode + "\n");
        }
        // Mode codes are compared as the decimal strings of the AovDetectionObjectCommon
        // constants. The fd row shows if either face code is listed, and hiding the parent
        // LinearLayout hides each row's label together with its widget.
        boolean isFdModeVisible = availableModes.contains("" + AovDetectionObjectCommon.eOBJECT_FACE_FULL)
                || availableModes.contains("" + AovDetectionObjectCommon.eOBJECT_FACE_SIMPLE);
        int tempVisibility = isFdModeVisible ? View.VISIBLE : View.GONE;
        LinearLayout tempParentView = (LinearLayout) mFDModeSpinner.getParent();
        tempParentView.setVisibility(tempVisibility);

        tempVisibility = availableModes.contains("" + AovDetectionObjectCommon.eOBJECT_GAZE) ? View.VISIBLE : View.GONE;
        tempParentView = (LinearLayout) mGazeSwitch.getParent();
        tempParentView.setVisibility(tempVisibility);

        tempVisibility = availableModes.contains("" + AovDetectionObjectCommon.eOBJECT_GESTURE) ? View.VISIBLE : View.GONE;
        tempParentView = (LinearLayout) mGestureSwitch.getParent();
        tempParentView.setVisibility(tempVisibility);

        tempVisibility = availableModes.contains("" + AovDetectionObjectCommon.eOBJECT_QRCODE_SCANNER) ? View.VISIBLE : View.GONE;
        tempParentView = (LinearLayout) mQRCodeSwitch.getParent();
        tempParentView.setVisibility(tempVisibility);

        tempVisibility = availableModes.contains("" + AovDetectionObjectCommon.eOBJECT_FACE_RECONGNITION) ? View.VISIBLE : View.GONE;
        tempParentView = (LinearLayout) mFRSwitch.getParent();
        tempParentView.setVisibility(tempVisibility);

    }

    private void uiRestrictThingsRegister() {
        // USER, "true", is the value onClick fires for the fr switch. MACHINE, "false", is the
        // target value the fd mode rules carry for the fr switch.
        final String USER = "true";
        final String MACHINE = "false";
        // fr switch on selects fd mode 0; fd modes 1 and 2 turn fr off
        mViewRestrictorMgr.registerRestrictRules(R.id.sw_fr, USER, R.id.sp_fdModes, "0");
        mViewRestrictorMgr.registerRestrictRules(R.id.sp_fdModes, "1", R.id.sw_fr, MACHINE);
        mViewRestrictorMgr.registerRestrictRules(R.id.sp_fdModes, "2", R.id.sw_fr, MACHINE);

    }

    /**
     * Receives the Configuration filled from the widgets when Confirm is clicked.
     */
    public interface OnConfirmClickListener {
        void onConfirmClicked(Configuration configuration);
    }

    /**
     * Set ConfirmClickListener.
     *
     * @param listener listener notified when confirm is clicked
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }
}
