package unnamed;

public class Skin extends Container {
}
