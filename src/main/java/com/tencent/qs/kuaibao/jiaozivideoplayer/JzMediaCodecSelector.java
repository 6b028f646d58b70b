/*
 * Reorders the decoders found for a MIME type so that vendor codecs come before the others, unless
 * the list already starts with a vendor codec or holds only one entry. The sorted result is a new
 * copy; otherwise the queried list is returned as is.
 */
package com.tencent.qs.kuaibao.jiaozivideoplayer;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JzMediaCodecSelector implements MediaCodecSelector {
    private String TAG = "JzMediaCodecSelector";

    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws MediaCodecUtil.DecoderQueryException {
        if (mimeType == null) {
            return null;
        }
        List<MediaCodecInfo> decoderInfos = MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling);
        if (decoderInfos == null) {
            return null;
        }
        // Example: [generic A, vendor B, generic C] becomes [B, A, C]; Collections.sort is stable,
        // so codecs within each group keep their queried order.
        if (decoderInfos.size() > 1 && !decoderInfos.get(0).vendor) {
            List<MediaCodecInfo> changeDecoderInfos = new ArrayList<>();
            changeDecoderInfos.addAll(decoderInfos);
            Collections.sort(changeDecoderInfos, new ComparesMS());
            return changeDecoderInfos;
        } else {
            return decoderInfos;
        }
    }

    public class ComparesMS implements Comparator<MediaCodecInfo> {
        @Override
        public int compare(MediaCodecInfo lhs, MediaCodecInfo rhs) {
            try {
                // Returns 1 only for a non-vendor lhs against a vendor rhs; equal vendor flags
                // give 0.
                if (lhs.vendor && !rhs.vendor) {
                    return -1;
                } else if (lhs.vendor || !rhs.vendor) {
                    return 0;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }
}
