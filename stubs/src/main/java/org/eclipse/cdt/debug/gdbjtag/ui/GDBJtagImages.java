/*
 * Stand-in for CDT's GDB JTAG images: the Startup tab's image is a blank one.
 */
package org.eclipse.cdt.debug.gdbjtag.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class GDBJtagImages {

	public static Image getStartupTabImage() {
		return new Image(Display.getCurrent(), 16, 16);
	}

}
