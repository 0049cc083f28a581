/*
 * Holds a width and a height. They are either given directly or parsed from text such as
 * "800x600", split on a lowercase 'x' after the whole text is lowercased. Equality and the hash
 * use both numbers. Both fields start at -1, so a parse failure leaves -1 in any value it did not
 * reach. For example, "800xabc" keeps width 800 and height -1.
 */
package com.quanonia.core.model.types;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.tools.StringTool;

	public class CustomResolution {

		private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(CustomResolution.class);
		
		private int width = -1;
		private int height = -1;

		public CustomResolution(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public CustomResolution(String stResolution) {
			parse(stResolution);
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		private void parse(String stResolution) {
			String[] rgstHeightAndWidth = StringTool.rgstSplit(stResolution.toLowerCase(), 'x', true);
			try {
				// Only the first two pieces are read, so the extra part of "1x2x3" is ignored.
				width = Integer.valueOf(rgstHeightAndWidth[0]).intValue();
				height = Integer.valueOf(rgstHeightAndWidth[1]).intValue();
			} catch (ArrayIndexOutOfBoundsException e) {
				LOG.error("No number found at index 0 or 1 of resolution " + stResolution, e);
			} catch (NumberFormatException e) {
				LOG.error("Error parsing number in resolution " + stResolution, e);
			}
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof CustomResolution) {
				CustomResolution resolution = (CustomResolution) other;
				return width == resolution.getWidth() && height == resolution.getHeight();
			}
			return false;			
		}

		@Override
		public int hashCode() {
			// For example, 800x600 hashes to 800600. The hash uses the same two fields as equals,
			// so equal objects hash alike.
			return width * 1000 + height;
		}
	}
