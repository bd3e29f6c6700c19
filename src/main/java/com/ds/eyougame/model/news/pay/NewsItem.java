/*
 * Recharge order value object built from eleven positional strings; nothing is parsed, so money
 * stays text and currency travels beside it.
 */
package com.ds.eyougame.model.news.pay;

/** A recharge order: order is the order id, way the pay way, id the good id. */
public class NewsItem {
    private String img, game, server, role, status, order, time, money, currency, way, id;

    /**
     * All eleven parameters are Strings, so swapping two compiles but misfiles values; keep the
     * order img, game, server, role, status, order, time, money, currency, way, id.
     */
    public NewsItem(String img, String game, String server, String role, String status, String order, String time, String money, String currency, String way, String id) {
        this.img = img;
        this.game = game;
        this.server = server;
        this.role = role;
        this.status = status;
        this.order = order;
        this.time = time;
        this.money = money;
        this.currency = currency;
        this.way = way;
        this.id = id;
    }

    public String getImg() { return img; }
    public String getGame() { return game; }
    /**
     * Getter pairs are aliases: getGame/getGameName, getServer/getServerName, getRole/getRoleName
     * and getMoney/getAmount each return one field.
     */
    public String getGameName() { return game; }
    public String getServer() { return server; }
    public String getServerName() { return server; }
    public String getRole() { return role; }
    public String getRoleName() { return role; }
    public String getStatus() { return status; }
    public String getOrder() { return order; }
    public String getTime() { return time; }
    public String getMoney() { return money; }
    public String getAmount() { return money; }
    public String getCurrency() { return currency; }
    public String getWay() { return way; }
    public String getId() { return id; }
}
