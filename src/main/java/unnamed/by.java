package unnamed;

import javax.microedition.lcdui.Image;

public interface by extends OperationHandler {
    void onCaptchaLoaded(Image image, String text);
}
