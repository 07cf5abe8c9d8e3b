/*
 * Shows one daily article. The launching intent's extras supply an id and a title. The id drives a
 * POST to the article-detail endpoint, and the parsed reply fills the title, a tag-and-date line
 * and a web view with the article's HTML. The title from the extras is kept so the share button
 * can hand it to the share dialog. With no extras no request is made and the views keep their
 * layout defaults.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.MaYuanDetailEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.module.share.TitleShareDialog;

@ContentView(R.layout.activity_ma_yuan_detail)
public class EveryMaYuanDetailsActivity extends BaseActivity {

    @ViewInject(R.id.ivRight)
    private ImageView ivRight;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvDes)
    private TextView tvDes;
    @ViewInject(R.id.wvGoodDetail)
    private WebView wvGoodDetail;
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;

    /**
     * Title read from the extras for sharing; stays null when the activity starts without extras,
     * and that null is what the share button then passes on.
     */
    private String sharetitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initWidget, which uses the injected views straight away.
        ViewUtils.inject(this);
        initWidget();
        initDate();
    }
    private void initWidget() {
        ivRight.setImageResource(R.drawable.rank_list_share);
        Bundle usermap = this.getIntent().getExtras();
        if (usermap != null) {
            dailyArticleDetail(usermap.getString("sysId"));
            tvCenter.setText(usermap.getString("title"));
            sharetitle = usermap.getString("title");
        }
    }

    public void initDate() {

    }

    private void dailyArticleDetail(String sysId) {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
        // The id goes in as the final path segment, giving dailyArticleDetail/<sysId>.
        httpClient.url.append("app/ddmarx/article/dailyArticleDetail/");
        httpClient.url.append(sysId);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MaYuanDetailEntity response = JsonUtil.parseObject(act, responseInfo.result, MaYuanDetailEntity.class);
                if (response != null) {
                    MaYuanDetailEntity.DataEntity data = response.getData();

                    // The title is parsed as HTML, so markup in it shows as styled text rather
                    // than raw tags.
                    tvTitle.setText(Html.fromHtml(data.getTitle()));
                    tvDes.setText(data.getTag()+"  "+data.getCreateDate());
                    // With a null base URL the page loads as about:blank, so relative links inside
                    // the content have nothing to resolve against.
                    wvGoodDetail.loadDataWithBaseURL(null, response.getData().getContent(), "text/html", "utf-8", null);

                }

            }
        });
    }

    /**
     * The back arrow closes the screen; the share icon opens the share dialog with the title kept
     * from the extras.
     */
    @OnClick({R.id.ivLeft,R.id.ivRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                new TitleShareDialog().show(act,sharetitle);
                break;
            default:
                break;
        }
    }
}
