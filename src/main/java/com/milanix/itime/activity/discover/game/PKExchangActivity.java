/*
 * Lets the user trade between PK tickets and points in two modes: turning owned big and small
 * tickets into points, or spending points to buy tickets. The mode is not kept in a field, and
 * every check reads it back from the intro text views that the two tab handlers rewrite. Each
 * ticket kind has an EditText counter with reduce and add image buttons. Their clickability and
 * pressed drawables are kept in step with the balances held by BaseApplication. Confirm validates
 * the counters for the active mode and sends a comma-separated request to ExchangeTask, and
 * updateView refreshes balances and counters.
 */
package com.milanix.itime.activity.discover.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.game.ExchangeTask;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * pk兑换
 *
 */
public class PKExchangActivity extends Activity implements OnClickListener {

    private LinearLayout headerLeft;
    private TextView headerTitle;
    private TextView myScoreText;
    private TextView scoreOption;
    private TextView moneyOption;
    private TextView bigTicketText;
    private TextView smallTicketText;
    private EditText bigTicketCount;
    private ImageView bigReduceButton;
    private ImageView bigAddButton;
    private EditText smallTicketCount;
    private ImageView smallReduceButton;
    private ImageView smallAddButton;
    private TextView smallTicketIntro;
    private TextView bigTicketIntro;
    private Button sureButton;

    /**
     * Set to this activity in onCreate; used for toasts, the dialog, dip conversion and the tasks.
     */
    Context context;
    /**
     * Shared application object whose score and ticket balances are read by every limit check in
     * this screen.
     */
    private BaseApplication app;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_exchang);
        context = this;
        app = (BaseApplication) getApplication();
        app.addClearActivity(this);
        // Views must be bound before initData, which reads and writes them.
        initViews();
        initData(savedInstanceState);
    }

    /**
     * The small counter is preset to 1 only when the layout starts in ticket mode and at least one
     * small ticket is owned. The counters' other starting text comes from the layout and must
     * parse as an integer here.
     */
    private void initData(Bundle savedInstanceState) {
        headerTitle.setText("我的账户");
        myScoreText.setText("我的积分：" + app.getScore());
        bigTicketText.setText(app.getBigTicket() + "");
        smallTicketText.setText(app.getSmallTicket() + "");
        if (app.getSmallTicket() >= 1 && "一张吹牛大票可以兑换2000积分".equals(bigTicketIntro.getText().toString())) {
            smallTicketCount.setText(1 + "");
        }
        // Add is disabled when the counter already reaches the owned count; with 0 big tickets and
        // a counter of 0, 0 >= 0 disables big add at once.
        if (Integer.parseInt(bigTicketCount.getText().toString()) >= app.getBigTicket()) {
            bigAddButton.setClickable(false);
            bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
        }
        if (Integer.parseInt(smallTicketCount.getText().toString()) >= app.getSmallTicket()) {
            smallAddButton.setClickable(false);
            smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
        }
    }

    /**
     * Binds every view and routes all button clicks to onClick; the EditText counters get no
     * listener, so typed values are only re-checked when a button is pressed.
     */
    private void initViews() {
        headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
        headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
        myScoreText = (TextView) findViewById(R.id.pk_exchang_myscore);
        bigTicketText = (TextView) findViewById(R.id.pk_exchang_big);
        smallTicketText = (TextView) findViewById(R.id.pk_exchang_small);
        scoreOption = (TextView) findViewById(R.id.pk_exchang_score);
        moneyOption = (TextView) findViewById(R.id.pk_exchang_money);
        bigReduceButton = (ImageView) findViewById(R.id.pk_exchang_opt1_reduce);
        bigAddButton = (ImageView) findViewById(R.id.pk_exchang_opt1_add);
        smallReduceButton = (ImageView) findViewById(R.id.pk_exchang_opt2_reduce);
        smallAddButton = (ImageView) findViewById(R.id.pk_exchang_opt2_add);
        bigTicketCount = (EditText) findViewById(R.id.pk_exchang_opt1_value);
        smallTicketCount = (EditText) findViewById(R.id.pk_exchang_opt2_value);
        smallTicketIntro = (TextView) findViewById(R.id.pk_exchang_opt2_introl);
        bigTicketIntro = (TextView) findViewById(R.id.pk_exchang_opt1_introl);
        sureButton = (Button) findViewById(R.id.pk_exchang_sure);
        headerLeft.setOnClickListener(this);
        scoreOption.setOnClickListener(this);
        moneyOption.setOnClickListener(this);
        bigReduceButton.setOnClickListener(this);
        bigAddButton.setOnClickListener(this);
        smallReduceButton.setOnClickListener(this);
        smallAddButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * 更新界面
     */
    public void updateView() {
        // Reloads balances from app, then resets the counters to the active mode's defaults. Both
        // add buttons are re-enabled and re-checked, while the reduce buttons keep their current
        // state.
        myScoreText.setText("我的积分：" + app.getScore());
        bigTicketText.setText(app.getBigTicket() + "");
        smallTicketText.setText(app.getSmallTicket() + "");
        // In ticket mode big goes to 0, and small becomes 1 only if a small ticket is owned;
        // otherwise small keeps its text. In score mode both go to 0.
        if ("一张吹牛大票可以兑换2000积分".equals(bigTicketIntro.getText().toString())) {
            if (app.getSmallTicket() >= 1) {
                smallTicketCount.setText(1 + "");
            }
            bigTicketCount.setText("0");
        } else {
            smallTicketCount.setText("0");
            bigTicketCount.setText("0");
        }
        bigAddButton.setClickable(true);
        bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
        smallAddButton.setClickable(true);
        smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
        // True while the small intro shows the ticket-to-points text, i.e. tickets are being
        // converted into points.
        boolean ticketMode = "一张吹牛小票可以兑换1000积分".equals(smallTicketIntro.getText().toString());
        // Ticket mode blocks add once the counter reaches the owned count, and score mode blocks
        // it when one more ticket would cost more than the score. With a score of 5000 and a big
        // counter of 0, (0+1)*3000 = 3000 keeps add enabled; at 1, 6000 > 5000 blocks it.
        if (ticketMode ? Integer.parseInt(bigTicketCount.getText().toString()) >= app.getBigTicket()
                : (Integer.parseInt(bigTicketCount.getText().toString()) + 1) * 3000 > app.getScore()) {
            bigAddButton.setClickable(false);
            bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
        }
        // Same test for small tickets at 1100 points each: with a score of 2000, counter 0 gives
        // 1100 and stays enabled, while counter 1 gives 2200 > 2000.
        if (ticketMode ? Integer.parseInt(smallTicketCount.getText().toString()) >= app.getSmallTicket()
                : (Integer.parseInt(smallTicketCount.getText().toString()) + 1) * 1100 > app.getScore()) {
            smallAddButton.setClickable(false);
            smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab cases rewrite the intro texts, and that text is what switches the mode for every
        // later check.
        switch (v.getId()) {
            case R.id.appheader_left:
                finish();
                break;
            // Switches to ticket mode: highlights this tab, shows the ticket-to-points texts,
            // resets the counters and disables both reduce buttons.
            case R.id.pk_exchang_score:
                scoreOption.setBackgroundResource(R.drawable.bg_title_kind);
                moneyOption.setBackgroundResource(R.color.transparent);
                scoreOption.setTextColor(getResources().getColor(R.color.white));
                moneyOption.setTextColor(getResources().getColor(R.color.darkgray));
                scoreOption.setPadding(DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15), 0);
                smallTicketIntro.setText("一张吹牛小票可以兑换1000积分");
                bigTicketIntro.setText("一张吹牛大票可以兑换2000积分");
                // The intro was set just above, so this test reduces to owning at least one small
                // ticket.
                if (app.getSmallTicket() >= 1 && "一张吹牛大票可以兑换2000积分".equals(bigTicketIntro.getText().toString())) {
                    smallTicketCount.setText(1 + "");
                } else {
                    smallTicketCount.setText("0");
                }
                bigTicketCount.setText("0");
                smallReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
                smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
                bigReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
                bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
                bigReduceButton.setClickable(false);
                smallReduceButton.setClickable(false);
                smallAddButton.setClickable(true);
                bigAddButton.setClickable(true);
                // With 3 big tickets owned, the counter of 0 keeps add enabled; with none owned it
                // is disabled.
                if (Integer.parseInt(bigTicketCount.getText().toString()) >= app.getBigTicket()) {
                    bigAddButton.setClickable(false);
                    bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
                }
                if (Integer.parseInt(smallTicketCount.getText().toString()) >= app.getSmallTicket()) {
                    smallAddButton.setClickable(false);
                    smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
                }
                break;
            // Switches to score mode, where points buy tickets and both counters start at 0.
            case R.id.pk_exchang_money:
                moneyOption.setBackgroundResource(R.drawable.bg_title_kind);
                scoreOption.setBackgroundResource(R.color.transparent);
                moneyOption.setTextColor(getResources().getColor(R.color.white));
                scoreOption.setTextColor(getResources().getColor(R.color.darkgray));
                moneyOption.setPadding(DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15), 0);
                smallTicketIntro.setText("1100积分可兑换一张吹牛小票");
                bigTicketIntro.setText("3000积分可兑换一张吹牛大票");
                smallTicketCount.setText("0");
                bigTicketCount.setText("0");
                smallReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
                smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
                bigReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
                bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
                bigReduceButton.setClickable(false);
                smallReduceButton.setClickable(false);
                smallAddButton.setClickable(true);
                bigAddButton.setClickable(true);
                // Add stays enabled only if one ticket is affordable; a score of 1000 disables
                // both, since 3000 > 1000 and 1100 > 1000.
                if ((Integer.parseInt(bigTicketCount.getText().toString()) + 1) * 3000 > app.getScore()) {
                    bigAddButton.setClickable(false);
                    bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
                }
                if ((Integer.parseInt(smallTicketCount.getText().toString()) + 1) * 1100 > app.getScore()) {
                    smallAddButton.setClickable(false);
                    smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
                }
                break;
            // Decrementing re-enables add. An empty counter is set to 1 instead of being
            // decremented.
            case R.id.pk_exchang_opt1_reduce:
                bigAddButton.setClickable(true);
                bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
                if (bigTicketCount.getText() == null || TextUtils.isEmpty(bigTicketCount.getText().toString())) {
                    bigTicketCount.setText("1");
                } else {
                    bigTicketCount.setText((Integer.parseInt(bigTicketCount.getText().toString()) - 1) + "");
                    // Reduce is disabled once the counter reaches 0 or less.
                    if (Integer.parseInt(bigTicketCount.getText().toString()) <= 0) {
                        bigReduceButton.setClickable(false);
                        bigReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
                    }
                }
                break;
            // Incrementing re-enables reduce. An empty counter is set to 1 with no limit check;
            // otherwise the mode-specific limit is tested after the step.
            case R.id.pk_exchang_opt1_add:
                bigReduceButton.setClickable(true);
                bigReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_normal);
                if (bigTicketCount.getText() == null || TextUtils.isEmpty(bigTicketCount.getText().toString())) {
                    bigTicketCount.setText("1");
                } else {
                    bigTicketCount.setText((Integer.parseInt(bigTicketCount.getText().toString()) + 1) + "");
                    // In ticket mode with 2 big tickets, stepping 1 to 2 gives 2 >= 2 and disables
                    // add; in score mode the next ticket's cost is compared with the score.
                    if (("一张吹牛大票可以兑换2000积分".equals(bigTicketIntro.getText().toString()) && Integer.parseInt(bigTicketCount.getText().toString()) >= app.getBigTicket())
                            || ("3000积分可兑换一张吹牛大票".equals(bigTicketIntro.getText().toString()) && (Integer.parseInt(bigTicketCount.getText().toString()) + 1) * 3000 > app.getScore())) {
                        bigAddButton.setClickable(false);
                        bigAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
                    }
                }
                break;
            // Same as the big reduce handler, applied to the small counter.
            case R.id.pk_exchang_opt2_reduce:
                smallAddButton.setClickable(true);
                smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_normal);
                if (smallTicketCount.getText() == null || TextUtils.isEmpty(smallTicketCount.getText().toString())) {
                    smallTicketCount.setText("1");
                } else {
                    smallTicketCount.setText((Integer.parseInt(smallTicketCount.getText().toString()) - 1) + "");
                    if (Integer.parseInt(smallTicketCount.getText().toString()) <= 0) {
                        smallReduceButton.setClickable(false);
                        smallReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_press);
                    }
                }
                break;
            // Same as the big add handler; score mode prices small tickets at 1100 points.
            case R.id.pk_exchang_opt2_add:
                smallReduceButton.setClickable(true);
                smallReduceButton.setBackgroundResource(R.drawable.img_wallet_reduce_normal);
                if (smallTicketCount.getText() == null || TextUtils.isEmpty(smallTicketCount.getText().toString())) {
                    smallTicketCount.setText("1");
                } else {
                    smallTicketCount.setText((Integer.parseInt(smallTicketCount.getText().toString()) + 1) + "");
                    // In score mode with 3000 points, stepping 1 to 2 gives (2+1)*1100 = 3300 >
                    // 3000, so add is disabled.
                    if (("一张吹牛小票可以兑换1000积分".equals(smallTicketIntro.getText().toString()) && Integer.parseInt(smallTicketCount.getText().toString()) >= app.getSmallTicket())
                            || ("1100积分可兑换一张吹牛小票".equals(smallTicketIntro.getText().toString()) && (Integer.parseInt(smallTicketCount.getText().toString()) + 1) * 1100 > app.getScore())) {
                        smallAddButton.setClickable(false);
                        smallAddButton.setBackgroundResource(R.drawable.img_wallet_add_press);
                    }
                }
                break;
            // The network is checked first; then the mode picks the validator and the request
            // flag, 1 for ticket mode and 2 for score mode.
            case R.id.pk_exchang_sure:
                if (!NetworkUtil2.isHasNetWork(context)) {
                    ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
                } else {
                    if ("一张吹牛小票可以兑换1000积分".equals(smallTicketIntro.getText().toString())) {
                        if (validateTicketCounts()) {
                            // The request is one comma-separated string: the constant 9003, the
                            // mode flag, the small count, then the big count; two small and no big
                            // tickets give "9003,1,2,0".
                            new ExchangeTask(context).execute("9003,1," + smallTicketCount.getText().toString() + "," + bigTicketCount.getText().toString());
                        }
                    } else {
                        if (validateScoreExchange()) {
                            new ExchangeTask(context).execute("9003,2," + smallTicketCount.getText().toString() + "," + bigTicketCount.getText().toString());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进行积分兑换票前校验
     *
     * @return
     */
    private boolean validateScoreExchange() {
        // Checks run in order, and the first failure shows its toast and returns false. The
        // combined cost of both kinds is compared with the score; for example, 3 small tickets cost 3*1100 =
        // 3300 points.
        boolean flag = false;
        // An empty field stops here before any parse is attempted.
        if (smallTicketCount.getText() == null || TextUtils.isEmpty(smallTicketCount.getText().toString())
                || bigTicketCount.getText() == null || TextUtils.isEmpty(bigTicketCount.getText().toString())) {
            ToastUtil.toastGolbalMsg(context, "请确定兑换票数");
        } else if ((Integer.parseInt(smallTicketCount.getText().toString()) <= 0) && (Integer.parseInt(bigTicketCount.getText().toString()) <= 0)) {
            ToastUtil.toastGolbalMsg(context, "最低兑换票数不得小于1张");
        } else if ((Integer.parseInt(smallTicketCount.getText().toString()) * 1100 + Integer.parseInt(bigTicketCount.getText().toString()) * 3000) > app.getScore()) {
            ToastUtil.toastGolbalMsg(context, "您的积分不足");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 票数兑换前校验
     *
     * @return
     */
    private boolean validateTicketCounts() {
        // The request is rejected when either field is empty, and at least one count must be above
        // 0. A shortage of big tickets opens a dialog that is handed to OpenWalletListener, while
        // a shortage of small tickets only shows a toast.
        if ((bigTicketCount.getText() == null || TextUtils.isEmpty(bigTicketCount.getText().toString()))
                || (smallTicketCount.getText() == null || TextUtils.isEmpty(smallTicketCount.getText().toString()))) {
            ToastUtil.toastGolbalMsg(context, "请至少确定兑换一种吹牛票");
            return false;
        } else if (Integer.parseInt(bigTicketCount.getText().toString()) <= 0 && Integer.parseInt(smallTicketCount.getText().toString()) <= 0) {
            ToastUtil.toastGolbalMsg(context, "请至少兑换一种吹牛票");
            return false;
        } else if (Integer.parseInt(bigTicketCount.getText().toString()) > app.getBigTicket()) {
            ControlDialog dialog = new ControlDialog(context,
                    R.style.DialogControl, 0.8, -1.0);
            dialog.setTitle("提示");
            dialog.setMsg("您的吹牛大票不足，去购买点吹牛票吧");
            dialog.setLongListner(new OpenWalletListener(PKExchangActivity.this, dialog));
            dialog.show();
            return false;
        } else if (Integer.parseInt(smallTicketCount.getText().toString()) > app.getSmallTicket()) {
            ToastUtil.toastGolbalMsg(context, "您的吹牛小票不足");
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes hide the soft keyboard of the focused window, and the
        // result of that request is returned as the consumed flag.
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page start here is matched by the page end in onPause.
        MobclickAgent.onPageStart("PKExchangActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(context, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PKExchangActivity");
        MobclickAgent.onPause(this);
    }
}
