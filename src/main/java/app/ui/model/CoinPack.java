/*
 * Holds one coin pack for CoinItemClickListener rows: the coin count, an amount, a url, an image
 * and a color, all fixed by the constructor. label is the only field set later and stays null
 * until setLabel runs.
 */
package app.ui.model;

public class CoinPack {

    private int coin;
    private int amount;
    private String url;
    private String image;
    private String color;
    private String label;

    public CoinPack(int coin, int amount, String url, String image, String color) {
        this.coin = coin;
        this.amount = amount;
        this.url = url;
        this.image = image;
        this.color = color;
    }

    public int getCoin() {
        return coin;
    }

    public int getAmount() {
        return amount;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
