/*
 * Draws a chat message whose payload is a JSON custom element, and opens a matching screen when
 * the message is tapped. layoutViews decodes the element's bytes with Gson into a
 * CustomChatMsgBean. It then uses getMsgType to choose which sub-layout is visible and fills that
 * sub-layout's text and images. If parsing fails, it shows tvTypeIgon instead. A click listener on
 * customMsgView captures the same bean and branches on the type again, starting
 * VideoDetailActivity or WebViewPage with an id-based page path or the message's jump URL.
 * initVariableViews must run before layoutViews, because it binds every view field that
 * layoutViews writes to.
 */
package shop.gedian.www.imbase.modules.chat.layout.message.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.zhihu.matisse.GlideApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shop.gedian.www.R;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.im.CustomChatMsgBean;
import shop.gedian.www.imbase.modules.message.MessageInfo;
import shop.gedian.www.v5.VideoDetailActivity;
import shop.gedian.www.zww.UserProfile;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.WebViewPage;

/**
 * 自定义消息的布局
 */
public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    /**
     * Containers for the different message styles. Each numbered case of the switch in layoutViews
     * hides the containers that its type does not use.
     */
    private LinearLayout layout1, layout2, layout3,layout7;
    private TextView tvTitle1, tvTitle2, tvTitle3, tvContent,tvTypeIgon,tvTitle7;
    private TextView tvNames,content,tvSub;
    private ImageView iv1,iv2;
    private LinearLayout lltype4;

    private View.OnClickListener onClickListener;

    /**
     * The tappable container. It is exposed through getCustomMsgView, and each completed
     * layoutViews call replaces its click listener, so the tap acts on the message just bound.
     */
    LinearLayout customMsgView;

    public LinearLayout getCustomMsgView(){
        return customMsgView;
    }

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up each view field once from rootView. The layout from getVariableLayout must hold all
     * of these ids, because layoutViews dereferences the fields without null checks.
     */
    @Override
    public void initVariableViews() {
        layout1 = rootView.findViewById(R.id.layout1);
        layout2 = rootView.findViewById(R.id.layout2);
        layout3 = rootView.findViewById(R.id.layout3);
        layout7 = rootView.findViewById(R.id.layout7);
        tvTitle1 = rootView.findViewById(R.id.tvTitle1);
        tvTitle2 = rootView.findViewById(R.id.tvTitle2);
        tvTitle3 = rootView.findViewById(R.id.tvTitle3);
        tvTitle7 = rootView.findViewById(R.id.tvTitle7);

        tvTypeIgon = rootView.findViewById(R.id.tvTypeIgon);
        tvContent = rootView.findViewById(R.id.tvContent);
        lltype4   = rootView.findViewById(R.id.lltype4);
        tvNames   = rootView.findViewById(R.id.tvNames);
        content   = rootView.findViewById(R.id.content);
        tvSub     = rootView.findViewById(R.id.tvSub);
        iv1       = rootView.findViewById(R.id.iv1);
        iv2       = rootView.findViewById(R.id.iv2);

        customMsgView = rootView.findViewById(R.id.customMsgView);
    }
    @Override
    public void layoutViews(MessageInfo msg, final int position) {
        // Lets the base class lay out its part before the custom content is filled.
        super.layoutViews(msg, position);
        // Resets the optional views first, because a recycled holder may still show them from an
        // earlier message. Only the type-4 branch and the parse-failure branch turn tvTypeIgon or
        // lltype4 back on.
        layout1.setVisibility(View.VISIBLE);
        tvTypeIgon.setVisibility(View.GONE);
        lltype4.setVisibility(View.GONE);
        final V2TIMCustomElem elem = msg.getTimMessage().getCustomElem();       //获取自定义消息
        // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
        String data = new String(elem.getData());
        CustomChatMsgBean chatMsgBean = null;
        try {
            chatMsgBean = new Gson().fromJson(data,CustomChatMsgBean.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only logged, which leaves chatMsgBean null so that the placeholder
            // branch below handles it.
            e.printStackTrace();
        }
        // For an unparsable payload, layouts 1 to 3 are hidden, the placeholder text is shown, and
        // the method returns before reaching the listener code.
        if(chatMsgBean ==  null){
            tvTypeIgon.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            tvTypeIgon.setText(  "未知消息类型   ");
            return;
        }else{
            switch (chatMsgBean.getMsgType()){
                case 0:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                    // Types 0, 5, 6, 8, 9 and 10 share the picture-and-title layout. The title
                    // gets a bracketed tag for each type. For example, type 5 with title "A" shows
                    // "A [短视频]", while types 0 and 9 show the bare title.
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    layout7.setVisibility(View.GONE);
                    if(chatMsgBean.getMsgType() == 5){
                        tvTitle1.setText(chatMsgBean.getTitle()+" [短视频]");
                    }else if(chatMsgBean.getMsgType() == 6){
                        tvTitle1.setText(chatMsgBean.getTitle()+" [接龙购]");
                    }else if(chatMsgBean.getMsgType() == 8){
                        tvTitle1.setText(chatMsgBean.getTitle()+" [素材]");
                    }else if(chatMsgBean.getMsgType() == 10){
                        tvTitle1.setText(chatMsgBean.getTitle()+" [活动]");
                    }else {
                        tvTitle1.setText(  chatMsgBean.getTitle() );
                    }
                    KtKt.loadImage(iv1, chatMsgBean.getPicUrl());
                    break;
                case 1:
                case 3:
                    // Types 1 and 3 show a picture with the price in tvTitle2 and the title below
                    // it in tvSub. Glide loads the picture using layout2's context.
                    layout2.setVisibility(View.VISIBLE);
                    layout1.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    layout7.setVisibility(View.GONE);
                    GlideApp.with(layout2.getContext()).load(chatMsgBean.getPicUrl()).into(iv2);
                    tvTitle2.setText(  chatMsgBean.getPrice());
                    tvSub.setText(  chatMsgBean.getTitle());
                    break;
                case 2:
                    // Type 2 is text only: a title plus the content body.
                    layout3.setVisibility(View.VISIBLE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout7.setVisibility(View.GONE);
                    tvTitle3.setText(chatMsgBean.getTitle());
                    tvContent.setText(chatMsgBean.getContent());
                    break;
                case 4:
                    // Type 4 hides every other container and shows lltype4, which lists the named
                    // users followed by the content.
                    layout3.setVisibility(View.GONE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout7.setVisibility(View.GONE);
                    tvTypeIgon.setVisibility(View.GONE);
                    lltype4.setVisibility(View.VISIBLE);
                    // userName is a comma-separated list, and each entry becomes "@name " in turn.
                    // For example, "a,b" yields "@a @b ".
                    String[] array = chatMsgBean.getUserName().split(",");
                    StringBuffer buffer  = new StringBuffer();

                    if(array.length > 0 ){
                        for(int i = 0 ;i<array.length;i++ ){
                              buffer.append("@" + array[i] +" ");
                        }
                    }
                    tvNames.setText(buffer.toString());
                    content.setText(chatMsgBean.getContent()+"  " );

                    break;
                case 7:
                    layout3.setVisibility(View.GONE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    // Type 7 shows only a title tagged as a tutorial.
                    layout7.setVisibility(View.VISIBLE);
                    tvTitle7.setText( chatMsgBean.getTitle() +" [教程]");

                    break;
                // Any other type changes nothing here, so layout1 stays visible from the reset at
                // the top, and the other containers keep whatever state an earlier bind left.
                default:
                    break;
            }
        }
        // An effectively-final copy is needed because chatMsgBean is reassigned inside the try,
        // and the anonymous listener can only capture final locals.
        CustomChatMsgBean finalChatMsgBean = chatMsgBean;
        customMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Dispatches the tap by message type. Each branch builds its own destination.
                if(finalChatMsgBean != null && finalChatMsgBean.getMsgType() == 5 ){
                    Intent intent = new Intent(customMsgView.getContext(), VideoDetailActivity.class);
                    intent.putExtra("id", finalChatMsgBean.getId());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's
                    // context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customMsgView.getContext().startActivity(intent);
                }else if(finalChatMsgBean != null && finalChatMsgBean.getMsgType() == 6 ){



                    // Type 6 first fetches the user profile asynchronously. The page opens only
                    // when the HTTP call succeeds and the body's code is 0. For example, id 12
                    // with invitation number "AB" gives
                    // ".../solitaireGoodsDetail?id=12&pocode=AB".
                    KtKt.info().enqueue(new Callback<UserProfile.Bean>() {
                        @Override
                        public void onResponse(Call<UserProfile.Bean> call, Response<UserProfile.Bean> response) {
                            if(response.isSuccessful() && response.body().getCode()== 0 ){
                                String url=   "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id="+finalChatMsgBean.getId()+"&pocode="+response.body().getData().getInvitationNum();


                                KtKt.log(finalChatMsgBean.toString() );
                                Intent intent = new Intent(customMsgView.getContext(), WebViewPage.class);
                                intent.putExtra("url", url );
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                customMsgView.getContext().startActivity(intent);
                            }
                        }

                        // On a network failure the tap simply does nothing.
                        @Override
                        public void onFailure(Call<UserProfile.Bean> call, Throwable t) {

                        }
                    });

                }else if(finalChatMsgBean != null && finalChatMsgBean.getMsgType() == 7 ){
                    // Type 7 opens the course detail page path built from the message id.
                    String url=   "/pages/manage/courseDetail/courseDetail?id="+finalChatMsgBean.getId();
                    KtKt.log(finalChatMsgBean.toString() );
                    Intent intent = new Intent(customMsgView.getContext(), WebViewPage.class);
                    intent.putExtra("url", url );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customMsgView.getContext().startActivity(intent);

                }else   if(finalChatMsgBean != null && finalChatMsgBean.getMsgType() == 8 ){
                    // Type 8 opens the datum page for the id, with form=list appended.
                    String url =  "/pages/site/datumView/datumView?id="+finalChatMsgBean.getId() +"&form=list";
                    KtKt.log(finalChatMsgBean.toString() );
                    Intent intent = new Intent(customMsgView.getContext(), WebViewPage.class);
                    intent.putExtra("url", url );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customMsgView.getContext().startActivity(intent);
                }else   if(finalChatMsgBean != null && finalChatMsgBean.getMsgType() == 9 ){
                    KtKt.log(finalChatMsgBean.toString() );
                    // For type 9, a blank jump URL means the tap does nothing.
                    if(finalChatMsgBean.getJumpUrl().trim().isEmpty()){
                        return;
                    }
                    Intent intent = new Intent(customMsgView.getContext(), WebViewPage.class);
                    // A jump URL that contains BASE_URL is turned into an in-app page path by
                    // replacing every BASE_URL+"/p" with "/pages". For example,
                    // BASE_URL+"/p/x?id=1" becomes "/pages/x?id=1". Other URLs are passed through
                    // unchanged.
                    if(finalChatMsgBean.getJumpUrl().trim().contains(XzConfig.BASE_URL)){
                        intent.putExtra("url", finalChatMsgBean.getJumpUrl().replace(XzConfig.BASE_URL+"/p","/pages") );
                    }else {
                        intent.putExtra("url",  finalChatMsgBean.getJumpUrl()  );
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customMsgView.getContext().startActivity(intent);
                }else   if(finalChatMsgBean != null && finalChatMsgBean.getMsgType() == 10 ){
                    KtKt.log(finalChatMsgBean.toString() );
                    Intent intent = new Intent(customMsgView.getContext(), WebViewPage.class);
                    // Type 10 opens the activity detail page path for the id.
                    intent.putExtra("url", "/pages/agent/activityDetail/activityDetail?id="+finalChatMsgBean.getId() );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customMsgView.getContext().startActivity(intent);
                }else {

                    // Types 0 to 4 and any unknown type land here and follow the same jump URL
                    // rules as type 9.
                    KtKt.log(finalChatMsgBean.toString() );
                    if(finalChatMsgBean.getJumpUrl().trim().isEmpty()){
                        return;
                    }
                    Intent intent = new Intent(customMsgView.getContext(), WebViewPage.class);
                    if(finalChatMsgBean.getJumpUrl().trim().contains(XzConfig.BASE_URL)){
                        intent.putExtra("url", finalChatMsgBean.getJumpUrl().replace(XzConfig.BASE_URL+"/p","/pages") );
                    }else {
                        intent.putExtra("url",  finalChatMsgBean.getJumpUrl()  );
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customMsgView.getContext().startActivity(intent);
                }


            }
        });

    }

    @Override
    public int getVariableLayout() {
        // Content layout that must contain every id looked up in initVariableViews.
        return R.layout.message_adapter_content_text;
    }

    /**
     * Left empty because layoutViews does all of the binding itself.
     */
    @Override
    public void layoutVariableViews(MessageInfo msg, final int position) {

    }

    /**
     * Rebuilds the root from scratch: it clears all children, puts chatTimeText at index 0, and
     * adds the given view at index 1 only when it is non-null.
     */
    @Override
    public void addMessageItemView(View textView) {
        ((RelativeLayout)rootView).removeAllViews();
        ((RelativeLayout)rootView).addView(chatTimeText, 0);
        if (textView != null) {
            ((RelativeLayout)rootView).addView(textView, 1);
        }
    }

    @Override
    public void addMessageContentView(View msgContentView) {
        // A null view is ignored, so the current content stays. Otherwise the frame's content is
        // replaced so that it holds exactly one child.
        if (msgContentView != null) {
            msgContentFrame.removeAllViews();
            msgContentFrame.addView(msgContentView);
        }
    }
}
