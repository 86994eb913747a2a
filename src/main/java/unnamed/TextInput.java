package unnamed;

public class TextInput extends Widget implements javax.microedition.lcdui.CommandListener, EventFilter {
}
