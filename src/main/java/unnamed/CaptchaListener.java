package unnamed;

import javax.microedition.lcdui.Image;

public interface CaptchaListener extends OperationHandler {
    void onCaptchaLoaded(Image image, String text);
}
