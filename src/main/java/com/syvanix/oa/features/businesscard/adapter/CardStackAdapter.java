/*
 * Adapts VCardSimpleBean items to a CardStackView card stack, inflating one card layout per item
 * and filling in its text, icon and click handlers. The stack widget calls onCreateView to build a
 * holder and bindView to fill it, and bindView hands the work to the holder's onBind. The stack's
 * animation states show or hide each card's detail container. Taps on a card's action views go to
 * the single OnChildClickListener set on the adapter, which every holder shares.
 */
package com.syvanix.oa.features.businesscard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.utils.ImageUtils;
import com.syvanix.oa.view.CircleImageView;

public class CardStackAdapter extends StackAdapter<VCardSimpleBean> {

    public CardStackAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(VCardSimpleBean data, int position, CardStackView.ViewHolder holder) {
        // The cast holds because onCreateView only ever creates ItemViewHolder instances.
        ItemViewHolder h = (ItemViewHolder) holder;
        h.onBind(data, position);
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to the stack itself.
        View view = getLayoutInflater().inflate(R.layout.item_vcard, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id, so all cards share one view type and one
        // holder class.
        return R.layout.item_vcard;
    }

    class ItemViewHolder extends CardStackView.ViewHolder {
        TextView name;
        TextView position;
        TextView company;
        TextView tel;
        TextView mail;
        TextView wechat;
        CircleImageView headImg;
        ImageView callTel;
        ImageView callMail;
        LinearLayout toContact;
        LinearLayout toEdit;
        LinearLayout toDelete;

        LinearLayout mContainerContent;

        ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            position = view.findViewById(R.id.position);
            company = view.findViewById(R.id.company);
            tel = view.findViewById(R.id.tel);
            mail = view.findViewById(R.id.mail);
            wechat = view.findViewById(R.id.wechat);
            headImg = view.findViewById(R.id.headImg);
            callTel = view.findViewById(R.id.callTel);
            callMail = view.findViewById(R.id.callMail);
            toContact = view.findViewById(R.id.toContact);
            toEdit = view.findViewById(R.id.toEdit);
            toDelete = view.findViewById(R.id.toDelete);

            mContainerContent = view.findViewById(R.id.container_list_content);
        }

        @Override
        public void onItemExpand(boolean b) {
            // GONE rather than INVISIBLE, so a collapsed card reserves no space for its details.
            mContainerContent.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onAnimationStateChange(int state, boolean inAnimation) {
            super.onAnimationStateChange(state, inAnimation);
            // Details are shown when the start state arrives with inAnimation true, and hidden
            // when the end state arrives with inAnimation false. Any other combination leaves
            // visibility as it was.
            if (state == CardStackView.ANIMATION_STATE_START && inAnimation) {
                onItemExpand(true);
            }
            if (state == CardStackView.ANIMATION_STATE_END && !inAnimation) {
                onItemExpand(false);
            }
        }

        void onBind(VCardSimpleBean data, final int position) {

            name.setText(data.getName());
            this.position.setText(data.getPostName());
            company.setText(data.getCompanyFullName());
            tel.setText(data.getMobile());
            mail.setText(data.getEmail());
            wechat.setText(data.getWebsite());
            String webSite;
            if (!TextUtils.isEmpty(data.getWebsite())) {
                if (!data.getWebsite().startsWith("http")) {
                    webSite = "http://" + data.getWebsite() + "/favicon.ico";
                } else {
                    webSite = data.getWebsite() + "/favicon.ico";
                }
                ImageUtils.displayImage(headImg, webSite);
            } else {
                ImageUtils.displayImage(headImg, R.mipmap.ic_headimg_default_man);
            }

            // Tapping the card body is passed to the parent CardStackView as an item click.
            // itemView must be attached to a CardStackView at that moment, or the cast fails.
            itemView.findViewById(R.id.content).setOnClickListener(view -> {
                CardStackView parent = (CardStackView) itemView.getParent();
                parent.performItemClick(this);
            });

            // Each lambda captures this bind's data and position, and rebinding a recycled holder
            // replaces it. The adapter field is read at tap time, so setOnChildClickListener must
            // have been called before any of these views is tapped.
            headImg.setOnClickListener(view -> mOnChildClickListener.onHeadClick(view, data, position));

            callTel.setOnClickListener(view -> mOnChildClickListener.onTelClick(view, data, position));
            callMail.setOnClickListener(view -> mOnChildClickListener.onMailClick(view, data, position));
            toContact.setOnClickListener(view -> mOnChildClickListener.onContactClick(view, data, position));
            toEdit.setOnClickListener(view -> mOnChildClickListener.onEditClick(view, data, position));
            toDelete.setOnClickListener(view -> mOnChildClickListener.onDeleteClick(view, data, position));

        }

    }

    /**
     * Callbacks for the six action views on a card. Each receives the tapped view, the card's bean
     * and the position captured when the card was bound.
     */
    public interface OnChildClickListener {
        void onHeadClick(View view, VCardSimpleBean data, int position);
        void onTelClick(View view, VCardSimpleBean data, int position);
        void onMailClick(View view, VCardSimpleBean data, int position);
        void onContactClick(View view, VCardSimpleBean data, int position);
        void onEditClick(View view, VCardSimpleBean data, int position);
        void onDeleteClick(View view, VCardSimpleBean data, int position);
    }

    /**
     * One listener, shared by every holder this adapter creates.
     */
    private OnChildClickListener mOnChildClickListener;

    public void setOnChildClickListener(OnChildClickListener mOnChildClickListener) {
        this.mOnChildClickListener = mOnChildClickListener;
    }
}
