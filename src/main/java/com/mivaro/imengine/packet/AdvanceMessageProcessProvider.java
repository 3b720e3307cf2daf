/*
 * Builds an AdvanceMessageProcessExtension from an amp element that EmbeddedExtensionProvider has
 * already split into attributes and child extensions, and returns null when no usable rule is
 * found.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.provider.EmbeddedExtensionProvider;

public class AdvanceMessageProcessProvider extends EmbeddedExtensionProvider {
	@Override
	protected PacketExtension createReturnExtension(String currentElement,
			String currentNamespace, Map<String, String> attributeMap,
			List<? extends PacketExtension> content) {
		// Stays 0 when the attribute map is null or its timestamp entry is missing or empty.
		long timestamp = 0L;
		if (attributeMap != null) {
			String sTimestamp = attributeMap
					.get("timestamp");
			if (!TextUtils.isEmpty(sTimestamp)) {
				timestamp = EntityTime.convertGmtTimesamp(sTimestamp);
			}
		}

		// Example: a rule child whose value entry is x yields an extension with value x. A rule
		// with an empty or missing value, or no rule child at all, yields null.
		if (content != null && !content.isEmpty()) {
			for (PacketExtension ext : content) {
				if (ext instanceof DefaultPacketExtension
						&& TextUtils.equals("rule", ext.getElementName())) {
					DefaultPacketExtension DPExt = (DefaultPacketExtension) ext;
					String value = DPExt.getValue("value");
					if (!TextUtils.isEmpty(value)) {
						return new AdvanceMessageProcessExtension(value)
								.setTimestamp(timestamp);
					}
					// only the first rule is considered
					return null;
				}
			}
		}
		return null;
	}
}
