/*
 * Shows a fund account's fixed-income products in a pager with an unsettled page (0), a settled
 * page (1) and an all-products page (2), and lets the user add a product or delete the account.
 * onCreate starts the account lookup, wires the views and builds the pager. Rebuilding goes
 * through loadProducts, which fetches every product and hands it to setupPager, which then loads
 * one page through loadTabData. Bus events about a product rebuild the pager the same way. Delete
 * runs an account-count check, then a confirm dialog, then deleteAccount, which closes the screen.
 */
package com.lormevio.accounting.jz.fixedFINProdcut;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FixedFINProductListAdapter;
import com.lormevio.accounting.adapter.FixedFINProductPagerAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.FixedFINProductEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.dialogs.RecycleBinTipDialog;
import com.lormevio.accounting.exceptions.RxNullException;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * All RxJava subscriptions go through addDisposable from BaseActivity, and every callback runs
 * after the thread switch applied by JZApp.workerSThreadChange.
 */
public class FixedFINProductListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that holds the fund account id as a String; it is read only in
     * loadFundAccount.
     */
    public static final String PARAM_FUND_ACCOUNT_ID = "PARAM_FUND_ACCOUNT_ID";

    /**
     * These values are page positions and also the type argument of getFixedFINProductData, so
     * they must match the pager's page order.
     */
    public static final int TYPE_NO = 0;
    public static final int TYPE_YES = 1;
    public static final int TYPE_TOTAL = 2;

    /**
     * Page positions and layout states share this annotation; the layout states start at 0x10 so
     * they cannot clash with positions 0 to 2.
     */
    @IntDef({TYPE_NO, TYPE_YES, TYPE_TOTAL, ONLY_HAS_NO, ONLY_HAS_YES, BOTH_HAS_NONE, BOTH_HAS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Set in initViews and used by updateTabIndicator to find the tab labels and the indicator.
     */
    private View rootView;
    /**
     * Replaced by a new instance on every setupPager call; loadTabData callbacks use whichever
     * instance is current when they emit.
     */
    private FixedFINProductPagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Layout states that setupPager works out from the product counts and passes to the pager
     * adapter.
     */
    public static final int ONLY_HAS_NO = 0x10;
    public static final int ONLY_HAS_YES = 0x11;
    public static final int BOTH_HAS_NONE = 0x12;
    public static final int BOTH_HAS = 0x13;

    /**
     * Holds null until the lookup started in loadFundAccount emits; the add and delete actions
     * pass this field on.
     */
    private FundAccount fundAccount;

    /**
     * The fundAccount argument is the account id, not a FundAccount object.
     */
    public static Intent getStartIntent(Context context, String fundAccount) {
        Intent intent = new Intent(context, FixedFINProductListActivity.class);
        intent.putExtra(PARAM_FUND_ACCOUNT_ID, fundAccount);
        return intent;
    }

    /**
     * Account loading is asynchronous, so the views and the first pager build do not wait for it;
     * the bus subscription keeps the pager in step with later product changes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_fin_product_list);
        loadFundAccount(getIntent());
        initViews();
        loadProducts(TYPE_NO);
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof FixedFINProductEvent) {
                    checkProductState((FixedFINProductEvent) o);
                }
            }
        }));

    }


    /**
     * Looks up the product named by the event to decide which page to show after rebuilding. An
     * absent product closes the screen unless event.type is 2. A product with isEnd 0 brings back
     * the unsettled page. A settled product, or an absent one with event.type 2, brings back the
     * settled page.
     */
    private void checkProductState(final FixedFINProductEvent event) {
        addDisposable(APIServiceManager.getInstance().getFixedFINProductService()
                .getFixedFINProductById(getContext(), event.productId)
                .compose(JZApp.<Optional<FixedFinanceProduct>>workerSThreadChange())
                .subscribe(new Consumer<Optional<FixedFinanceProduct>>() {
                    @Override
                    public void accept(Optional<FixedFinanceProduct> product) throws Exception {
                        FixedFinanceProduct efinancialProduct = null;
                        if (product.isPresent()) {
                            efinancialProduct = product.get();
                        }
                        if (event.type != 2 && efinancialProduct == null) {
                            finish();
                            return;
                        }
                        if (efinancialProduct != null && efinancialProduct.getIsEnd() == 0) {
                            loadProducts(TYPE_NO);
                        } else {
                            loadProducts(TYPE_YES);
                        }
                    }
                }));
    }


    /**
     * An empty Optional is turned into RxNullException so it reaches the error consumer, which
     * logs and closes the screen just as for a failed query.
     */
    private void loadFundAccount(Intent intent) {
        String fundId = intent.getStringExtra(PARAM_FUND_ACCOUNT_ID);
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getFundAccountById(this, JZApp.getCurrentUser().getUserId(), fundId)
                .map(new Function<Optional<FundAccount>, FundAccount>() {
                    @Override
                    public FundAccount apply(Optional<FundAccount> fundAccountOptional) throws Exception {
                        if (!fundAccountOptional.isPresent()) {
                            throw new RxNullException();
                        }
                        return fundAccountOptional.get();
                    }
                })
                .compose(JZApp.<FundAccount>workerSThreadChange())
                .subscribe(new Consumer<FundAccount>() {
                    @Override
                    public void accept(FundAccount fundAccount) throws Exception {
                        FixedFINProductListActivity.this.fundAccount = fundAccount;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("getFundAccountById failed->", throwable);
                        finish();
                    }
                }));

    }


    /**
     * Always queries with TYPE_TOTAL, whatever type is passed, because setupPager needs every
     * product to count settled and unsettled ones; type only picks the page to open.
     */
    private void loadProducts(final int type) {
        addDisposable(APIServiceManager.getInstance().getFixedFINProductService()
                .getFixedFINProductData(this, JZApp.getCurrentUserId(), TYPE_TOTAL)
                .compose(JZApp.<List<FixedFinanceProduct>>workerSThreadChange())
                .subscribe(new Consumer<List<FixedFinanceProduct>>() {
                    @Override
                    public void accept(List<FixedFinanceProduct> efinancialProducts) throws Exception {
                        setupPager(efinancialProducts, type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("读取失败");
                        log.e("getFixedFINProductData failed->", throwable);
                    }
                }));
    }

    /**
     * Assigns rootView as a side effect, so this must run before any setupPager or
     * updateTabIndicator call.
     */
    private void initViews() {
        Toolbar tb = (Toolbar) ViewHolder.get(rootView = findViewById(R.id.root_view), R.id.toolbar);
        setSupportActionBar(tb);
        pager = (ViewPager) ViewHolder.get(rootView, R.id.pager);
        ViewHolder.get(rootView, R.id.jiesuan_no).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.jiesuan_yes).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.add).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.delete).setOnClickListener(this);
    }

    /**
     * Builds a new list adapter and pager adapter on each call, then loads and selects the page
     * named by type.
     */
    private void setupPager(List<FixedFinanceProduct> data, @Type int type) {
        int unResolvedCount = 0;
        int resolvedCount = 0;
        // Products with an isEnd value other than 0 or 1 are counted in neither total.
        for (FixedFinanceProduct p : data) {
            if (p.getIsEnd() == 0) {
                unResolvedCount++;
            } else if (p.getIsEnd() == 1) {
                resolvedCount++;
            }
        }
        // Example: 3 products with isEnd 0 and none with isEnd 1 give ONLY_HAS_NO; an empty list
        // gives BOTH_HAS_NONE; any mix of both kinds stays BOTH_HAS.
        int realType = BOTH_HAS;
        if (unResolvedCount == 0 && resolvedCount == 0) {
            realType = BOTH_HAS_NONE;
        } else if (unResolvedCount > 0 && resolvedCount == 0) {
            realType = ONLY_HAS_NO;
        } else if (unResolvedCount == 0 && resolvedCount > 0) {
            realType = ONLY_HAS_YES;
        }
        FixedFINProductListAdapter adapter = new FixedFINProductListAdapter(FixedFINProductListActivity.this);
        pagerAdapter = new FixedFINProductPagerAdapter(FixedFINProductListActivity.this, adapter, realType);
        pager.setAdapter(pagerAdapter);
        // setupPager runs again on every product event, so old listeners are removed first;
        // without this each rebuild would add one more listener and page loads would repeat.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Tabs 1 and 2 log a stats event; every selection reloads that page's data and moves
            // the indicator.
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    JZSS.onEvent(getContext(), "fixed_fin_product_end_tab", "查看已结算固定收益理财");
                } else if (position == 2) {
                    JZSS.onEvent(getContext(), "fixed_fin_product_total_tab", "查看全部固定收益理财");
                }
                loadTabData(position);
                updateTabIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page is loaded here directly, because only a change of page reaches
        // onPageSelected.
        loadTabData(type);
        updateTabIndicator(type);
    }

    /**
     * Queries only the products for this page type, then passes them to the current pager adapter
     * and moves the pager to the same position.
     */
    private void loadTabData(@Type final int type) {
        addDisposable(APIServiceManager.getInstance().getFixedFINProductService()
                .getFixedFINProductData(this, JZApp.getCurrentUserId(), type)
                .compose(JZApp.<List<FixedFinanceProduct>>workerSThreadChange())
                .subscribe(new Consumer<List<FixedFinanceProduct>>() {
                    @Override
                    public void accept(List<FixedFinanceProduct> list) throws Exception {
                        pagerAdapter.updateData(list, type);
                        pager.setCurrentItem(type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("读取失败");
                        log.e("getFixedFINProductData failed->", throwable);
                    }
                }));
    }

    /**
     * The selected label gets the third-level skin color and the other gets the primary color; on
     * the all-products page both labels use primary.
     */
    private void updateTabIndicator(@Type int type) {
        int sConTextThirdColor = Utility.getSkinColor(this, R.color.skin_color_text_third);
        int sConTextFirstColor = Utility.getSkinColor(this, R.color.skin_color_text_primary);
        TextView no = (TextView) ViewHolder.get(rootView, R.id.jiesuan_no);
        TextView yes = (TextView) ViewHolder.get(rootView, R.id.jiesuan_yes);
        View indicator = ViewHolder.get(rootView, R.id.title_indicator);
        no.setTextColor(type == TYPE_NO ? sConTextThirdColor : sConTextFirstColor);
        yes.setTextColor(type == TYPE_YES ? sConTextThirdColor : sConTextFirstColor);
        // Any type other than TYPE_NO moves the indicator by one label width; for example, a 120px
        // unsettled label puts the indicator at 120 for both the settled and all-products pages.
        int translationX = type == TYPE_NO ? 0 : no.getWidth();
        indicator.animate().translationX(translationX).start();
    }

    /**
     * The two tab labels only move the pager, and the page listener set in setupPager does the
     * loading and indicator update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiesuan_no:
                pager.setCurrentItem(TYPE_NO);
                break;
            case R.id.jiesuan_yes:
                pager.setCurrentItem(TYPE_YES);
                break;
            case R.id.add:
                JZSS.onEvent(JZApp.getAppContext(), "C2_gdsylc_tianjia", "资产-固定收益理财-添加");
                // Passes the loaded account and null as the last argument.
                startActivity(AddFixedFINProductActivity.getStartIntent(this, fundAccount,null));
                break;
            case R.id.delete:
                checkAccountCountBeforeDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Deletion is allowed only when the user has more than one fund account. A null list or a
     * single account shows a toast instead, and a failed query shows the delete-failure toast.
     */
    private void checkAccountCountBeforeDelete() {
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getUserAllFundAccounts(this, JZApp.getCurrentUser().getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> fundAccounts) throws Exception {
                        // Example: with 2 accounts the confirm dialog opens; with 1 the toast is
                        // shown.
                        if (fundAccounts != null && fundAccounts.size() > 1) {
                            showDeleteConfirmDialog();
                        } else {
                            showToast("至少保留一个账户");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("query user Fund failed ", throwable);
                        showToast("删除失败");
                    }
                }));
    }

    /**
     * Only the positive button leads on to deleteAccount.
     */
    private void showDeleteConfirmDialog() {
        new JZAlertDialog(this).setMessage("确认删除该账户吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * After the delete call the screen stays open until the recycle-bin tip dialog is dismissed;
     * then it returns RESULT_OK and finishes.
     */
    private void deleteAccount() {
        JZSS.onEvent(this, "fixed_fin_product_delete_account", "删除固定收益理财账户");
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .deleteFixedFINProductAccount(this, JZApp.getCurrentUserId(), fundAccount)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer effected) throws Exception {
                        // The change event is posted only when at least one row was affected, so
                        // listeners are not told of a delete that changed nothing.
                        if (effected > 0) {
                            JZApp.getEBus().post(new FundAccountChangeEvent(fundAccount, 2));
                        }
                        // Sync is scheduled whatever the affected count, even when it is 0.
                        JZApp.doDelaySync();
                        Dialog dialog = new RecycleBinTipDialog(getContext(), 0);
                        // Result and finish wait for the dismiss, so the tip dialog is seen before
                        // the screen closes.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("删除失败");
                        log.e("deleteFixedFINProductAccount failed->", throwable);
                    }
                }));
    }
}
