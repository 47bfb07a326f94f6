package data;

/**
 * One card of the categories carousel: its image and its number, 1 to 7.
 */
public class Category {
    private final int imageRes;
    private final int number;

    public Category(int imageRes, int number) {
        this.imageRes = imageRes;
        this.number = number;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getNumber() {
        return number;
    }
}
