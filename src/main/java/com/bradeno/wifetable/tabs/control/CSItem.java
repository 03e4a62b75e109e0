/*
 * Shows one customer-service record from element.csData in a row with a header and a detail part.
 * The header shows the creation date, a title built from the record's product options and a status
 * label. The detail part shows the record id, reason text from Api.getCSReason, memo, status,
 * approval date, refund points, a text block describing each product option, refund amount, refund
 * method and message. Both parts take the status label from getCSStatus, which builds it from
 * string resources named after the raw type and status values. Every value is written through
 * Api.safeText by view id on the row.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.CSData;
import com.bradeno.wifetable.models.CSProductOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class CSItem extends BaseControl {
    public CSItem(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        initHeader();

        initContent();
    }

    private void initHeader() {
        CSData csData = element.csData;

        String date = csData.created_at;
        Api.safeText(R.id.cs_header_date, Api.getDateFormat(date, false), itemView);

        // count adds up quantities across all options, while product_name ends as the last
        // option's product name, e.g. quantities 2 and 1 give count 3 and a title of that name
        // plus " 외 2건".
        int count = 0;
        String product_name = "";
        for (CSProductOption csProductOption : csData.cs_products_options) {
            count += csProductOption.quantity;
            product_name = csProductOption.orders_product.name;
        }

        // A total of 1 or 0 shows the name alone; with no options at all the name is the empty
        // string.
        if(count > 1){
            Api.safeText(R.id.cs_header_title, product_name + " 외 " + (count - 1) + "건", itemView);
        } else {
            Api.safeText(R.id.cs_header_title, product_name, itemView);
        }

        String cs_status = getCSStatus(csData.cs_type, csData.status);
        Api.safeText(R.id.cs_header_status, cs_status, itemView);
    }

    private void initContent() {
        CSData csData = element.csData;

        String id = String.valueOf(csData.id);
        Api.safeText(R.id.cs_content_id, id, itemView);

        String reason = Api.getCSReason(context, csData.reason);
        Api.safeText(R.id.cs_content_reason, reason, itemView);

        String reason_memo = csData.reason_memo;
        Api.safeText(R.id.cs_content_reason_memo, reason_memo, itemView);

        String cs_status = getCSStatus(csData.cs_type, csData.status);
        Api.safeText(R.id.cs_content_status, cs_status, itemView);

        String date = csData.approved_at;
        Api.safeText(R.id.cs_content_date, Api.getDateFormat(date, false), itemView);

        // Refund points get comma grouping and a "P" suffix only when positive; zero or less shows
        // an empty string.
        String refund_point = csData.refund_point > 0 ? Api.makeIntToComma(csData.refund_point) + "P" : "";
        Api.safeText(R.id.cs_content_point, refund_point, itemView);

        // One multi-line block per option; count tracks the position so the last option's price
        // line gets no trailing newline, e.g. with two options only the first block ends in "\n".
        int count = 0;
        String product_name = "";
        for (CSProductOption csProductOption : csData.cs_products_options) {
            count++;
            product_name = product_name + "브랜드:" + csProductOption.orders_dealer.name + "\n";
            product_name = product_name + "상품명:" + csProductOption.orders_product.name + "\n";
            product_name = product_name + "옵션:" + csProductOption.orders_products_option.name + "\n";
            product_name = product_name + "수량:" + csProductOption.quantity + "개" + " \n";
            if (count != csData.cs_products_options.size()) {
                product_name = product_name + "판매가:" + Api.makeStringComma(String.valueOf(csProductOption.orders_products_option.price)) + "\n";
            } else {
                product_name = product_name + "판매가:" + Api.makeStringComma(String.valueOf(csProductOption.orders_products_option.price));
            }

            // The text is written on every pass with the growing block, so the final write holds
            // all options; with no options this view is not written by this method.
            Api.safeText(R.id.cs_content_products, product_name, itemView);
        }

        String refund_amount = Api.makeStringComma(String.valueOf(csData.refund_amount));
        Api.safeText(R.id.cs_content_refund_total_price, refund_amount, itemView);

        String refund_info = csData.refund_info;
        Api.safeText(R.id.cs_content_refund_method, refund_info, itemView);

        String message = csData.message;
        Api.safeText(R.id.cs_content_message, message, itemView);
    }

    /**
     * getIdentifier returns 0 for a missing resource, so an unknown type or status adds nothing.
     * When both are found, the type text is followed directly by the status text with no
     * separator; when neither is found, the result is "".
     */
    private String getCSStatus(String cs_type, String status){
        String cs_status = "";

        // Resource names are built from raw server values, such as "cs_type_" plus the type, so a
        // new type or status needs a matching string resource to be shown.
        int res_id1 = context.getResources().getIdentifier("cs_type_"+cs_type,"string", context.getPackageName());
        if( res_id1 > 0 ) {
            cs_status = cs_status + context.getResources().getString(res_id1);
        }
        int res_id2 = context.getResources().getIdentifier("cs_status_"+status,"string", context.getPackageName());
        if( res_id2 > 0 ) {
            cs_status = cs_status + context.getResources().getString(res_id2);
        }

        return cs_status;
    }
}
