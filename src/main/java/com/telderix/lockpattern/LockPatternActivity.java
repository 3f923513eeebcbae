/*
 * Takes a drawn lock pattern in one of four modes and reports the outcome to its caller through
 * setResult. initData reads the mode and nickname from the intent and resets the attempt counter.
 * It runs again from onNewIntent. LockPatternView calls onPatternDetected with each finished
 * pattern. That method turns the pattern into a string and compares it with the saved salted MD5
 * or with the first drawing. It then advances the mode, unlocks, or counts a failed try. Runnables
 * posted to myHandler clear the pattern or close the screen after WAIT_TIME, so the last message
 * stays visible that long.
 */
package com.telderix.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvator.salesphone.R;

import java.security.MessageDigest;
import java.util.List;

/**
 * This Activity loads the lockscreen and listens for the observer pattern
 * implemented in LockPatternView.
 */
public class LockPatternActivity extends Activity implements LockPatternView.OnPatternListener {

    /**
     * Statuses for updateView. READY shows the input prompt in black and clears the pattern. ERROR
     * shows the tries left in red and clears the pattern after WAIT_TIME.
     */
    public final static int VERIFY_STATUS_READY = 1001;
    public final static int VERIFY_STATUS_ERROR = 1002;

    private final static String TAG = "VerifyLockPatternActivity";
    /**
     * Delay in milliseconds before a posted runnable clears the pattern or finishes the activity.
     */
    private final static int WAIT_TIME = 1200;
    public final static int TRY_TIMES = 5;

    // 0: 修改，1：校验，2：设置，3：重复设置
    public final static int MODE_RESET = 0;
    /**
     * The modes drive onPatternDetected. RESET checks the old pattern, then moves to STEP_1.
     * STEP_1 takes a new sequence of at least 8 characters, then moves to STEP_2, which must match
     * it before it is saved. UNLOCK only checks.
     */
    public final static int MODE_UNLOCK = 1;
    public final static int MODE_STEP_1 = 2;
    public final static int MODE_STEP_2 = 3;
    public static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    public static final int ERROR_TIPS_TEXT_COLOR = 0xFFFF0000;

    /**
     * Prepended to the sequence before hashing, so md5("1234") digests "Sales1234" as UTF-8.
     */
    private static final String SALT = "Sales";

    private int mode;

    private String nickName;

    private Button cancelButton;

    private int mCurrentStatus = VERIFY_STATUS_READY;

    /**
     * The STEP_1 drawing, kept unhashed until STEP_2 compares the second drawing with it.
     */
    private String mPassword;

    /**
     * Tries left in the current mode. It is reset to TRY_TIMES whenever the mode advances or the
     * intent is read again.
     */
    private int mLeftTimes = TRY_TIMES;

    private LockPatternView mLockPatternView = null;

    private TextView mTipTextView = null;

    private TextView mNickNameTextView = null;

    private Handler myHandler = new Handler();

    private Runnable finishRunnable = new Runnable() {
        public void run() {
            finish();
        }
    };

    private Runnable clearRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_lockpattern);
        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        mLockPatternView.setOnPatternListener(this);
        mTipTextView = (TextView) findViewById(R.id.tip_textview);
        mNickNameTextView = (TextView) findViewById(R.id.nickname_text);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        initData(getIntent());

        // In unlock mode, cancel returns RESULT_CANCELED after WAIT_TIME. In other modes it
        // finishes at once without calling setResult, and Android then reports RESULT_CANCELED by
        // default.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_UNLOCK) {
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable, WAIT_TIME);
                } else {
                    finish();
                }

            }
        });
    }

    private void initData(Intent intent) {
        nickName = intent.getStringExtra("nickName");
        // An empty nickname extra falls back to the stored one; a supplied nickname is saved for
        // later screens.
        if (TextUtils.isEmpty(nickName)) {
            nickName = LockPatternUtils.getNickName(this);
        } else {
            LockPatternUtils.saveNickName(this, nickName);
        }
        mNickNameTextView.setText(nickName);
        mode = intent.getIntExtra("mode", LockPatternActivity.MODE_UNLOCK);
        if (mode == MODE_UNLOCK) {
            cancelButton.setText(R.string.btn_relogin);
        } else {
            cancelButton.setText(R.string.btn_cancel);
        }
        mLeftTimes = TRY_TIMES;
        mCurrentStatus = VERIFY_STATUS_READY;
        updateView(mCurrentStatus, mLeftTimes);
    }

    /**
     * A new intent delivered to a running instance restarts the flow with its mode and a full set
     * of tries.
     */
    @Override protected void onNewIntent(Intent intent) {
        initData(intent);
        super.onNewIntent(intent);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 拦截MENU和BACK
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void updateView(int status, int leftTime) {
        switch (status) {
            case VERIFY_STATUS_READY:
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.verify_tip_input);
                mLockPatternView.clearPattern();
                break;
            case VERIFY_STATUS_ERROR:
                mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                mTipTextView.setText(
                        String.format(getResources().getString(R.string.verify_tip_error),
                                leftTime));
                // The wrong pattern stays drawn for WAIT_TIME before clearRunnable removes it.
                myHandler.postDelayed(clearRunnable, WAIT_TIME);
                break;
        }
    }

    @Override public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override public void onPatternCellAdded(List<LockPatternView.Cell> list) {
        Log.d(TAG, "onPatternCellAdded:" + list);
    }

    @Override public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternDetected:" + pattern);
        // 验证密码
        String data = LockPatternUtils.convertToSequence(pattern);
        // The saved value is a salted hash, so RESET and UNLOCK compare it with md5 of the drawn
        // sequence.
        String savedData = LockPatternUtils.loadFromPreferences(this);
        if (mode == MODE_RESET) {
            if (savedData != null && savedData.equals(md5(data))) {
                mode = MODE_STEP_1;
                mLeftTimes = TRY_TIMES;
                mCurrentStatus = VERIFY_STATUS_READY;
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.verify_tip_input_new);
                mLockPatternView.clearPattern();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong); // 设置圆圈错误状态
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes--;
                // With TRY_TIMES 5, the fifth wrong pattern takes mLeftTimes from 1 to 0. The
                // screen then cancels and closes after WAIT_TIME instead of showing the error tip
                // again.
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_unlock_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable, WAIT_TIME);
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                }
            }
        } else if (mode == MODE_STEP_1) {
            // A sequence shorter than 8 characters counts as a failed try. Its length comes from
            // LockPatternUtils.convertToSequence.
            if (isTooShort(data)) {
                Log.w(TAG, "MODE_STEP_1 isTooShort");
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes--;
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable, WAIT_TIME);
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                    // Replaces the tries-left text that updateView just set with the too-short
                    // message, keeping its red color.
                    mTipTextView.setText(R.string.lock_tip_pattern_error_tooless);
                }
            } else {
                Log.w(TAG, "MODE_STEP_1 ok");
                mPassword = data;
                mode = MODE_STEP_2;
                mLeftTimes = TRY_TIMES;
                mCurrentStatus = VERIFY_STATUS_READY;
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_check);
                mLockPatternView.clearPattern();
            }
        } else if (mode == MODE_STEP_2) {
            // Raw sequences are compared. Only after a match is the hash stored, and the raw
            // sequence is returned to the caller in the password extra.
            if (mPassword.equals(data)) {
                Log.w(TAG, "MODE_STEP_2 ok");
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_done);
                LockPatternUtils.saveToPreferences(this, md5(data));
                // finish is posted before setResult runs, but the runnable executes later on the
                // same thread, so the result is already set by then.
                myHandler.postDelayed(finishRunnable, WAIT_TIME);
                Intent intent = new Intent();
                intent.putExtra("password", data);
                setResult(RESULT_OK, intent);
            } else {
                Log.w(TAG, "MODE_STEP_2 Wrong");
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong); // 设置圆圈错误状态
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes--;
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable, WAIT_TIME);
                } else {
                    mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                    mTipTextView.setText(String.format(
                            getResources().getString(R.string.lock_tip_pattern_not_same),
                            mLeftTimes));
                    myHandler.postDelayed(clearRunnable, WAIT_TIME);
                }
            }
        } else if (mode == MODE_UNLOCK) {
            if (savedData != null && savedData.equals(md5(data))) {
                setResult(RESULT_OK);
                finish();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong); // 设置圆圈错误状态
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes--;
                // After the last failed unlock, input is disabled and the screen stays open. The
                // cancel button is then the only control shown here that closes it.
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_relogin);
                    mLockPatternView.clearPattern();
                    mLockPatternView.disableInput();
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                }

            }
        }
    }

    @Override public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // In unlock mode, back only sets RESULT_CANCELED, so back alone never closes the unlock
        // screen.
        if (mode != LockPatternActivity.MODE_UNLOCK) {
            finish();
        }

    }

    public boolean isTooShort(String lockPattern) {
        // Eight characters is the minimum; null also counts as too short.
        return lockPattern == null || lockPattern.length() < 8;
    }

    /**
     * Salted MD5 of the given string as lowercase hex.
     */
    protected static String md5(final String string) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest((SALT + string).getBytes("UTF-8"));
        } catch (Exception ex) {
            Log.e(TAG, "NoSuchAlgorithm", ex);
        }
        final StringBuilder hex = new StringBuilder(hash.length * 2);
        for (final byte b : hash) {
            // Each byte becomes two lowercase hex digits. toHexString gives "a" for 0x0a, so a
            // leading 0 is added to make "0a". The 16-byte digest yields 32 characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
