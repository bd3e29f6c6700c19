/*
 * Turns JSON response bodies into lists of model objects for the home page, game and server lists,
 * news, coupons, tasks, orders, messages and similar screens. Nearly each public static method
 * takes the text of a JSON object as body and a label naming one of its top-level arrays, walks
 * that array by index, reads the needed keys with getString and passes the values to a model
 * constructor in a fixed argument order. Any JSONException is caught inside the method and its
 * stack trace printed, and the items added before the failure are returned, so a caller gets a
 * possibly shortened list instead of an exception. The group parsers also give each entity an item
 * type: 1 for the first group and 2 or 3 for later ones, or 1 to 6 by section kind on the home
 * page. The two getJsonString helpers return one string value or null instead of a list. There are
 * no fields, so calls share no state and may be made in any order.
 */
package com.ds.eyougame.utils;

import com.ds.eyougame.model.SectionEntity;
import com.ds.eyougame.model2.BagItem;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.model2.CouponItem;
import com.ds.eyougame.model2.GiftItem;
import com.ds.eyougame.model2.ItemInfo;
import com.ds.eyougame.model2.PropItem;
import com.ds.eyougame.model2.PropItem2;
import com.ds.eyougame.model3.CardItem;
import com.ds.eyougame.model3.CarouselItem;
import com.ds.eyougame.model3.CommentItem;
import com.ds.eyougame.model3.DownloadItem;
import com.ds.eyougame.model3.GameDetailItem;
import com.ds.eyougame.model3.GameInfo;
import com.ds.eyougame.model3.GameInfo2;
import com.ds.eyougame.model.news.pay.NewsItem;
import com.ds.eyougame.model.home.BannerItem;
import com.ds.eyougame.model.home.EntryItem;
import com.ds.eyougame.model.home.InformationItem;
import com.ds.eyougame.model.home.RadioItem;
import com.ds.eyougame.model.home.ServerItem;
import com.ds.eyougame.model.home.VideoItem;
import com.ds.eyougame.model.detail.AnnouncementItem;
import com.ds.eyougame.model.detail.CustomerItem;
import com.ds.eyougame.model.detail.DetailInfo;
import com.ds.eyougame.model.detail.ExtraInfo;
import com.ds.eyougame.model.detail.GameItem;
import com.ds.eyougame.model.detail.PlanItem;
import com.ds.eyougame.model.task.LineTaskItem;
import com.ds.eyougame.model.score.ScoreItem;
import com.ds.eyougame.model.keyvalue.Announcement;
import com.ds.eyougame.model.keyvalue.BriefItem;
import com.ds.eyougame.model.keyvalue.CommonProblem;
import com.ds.eyougame.model.keyvalue.GameRoleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//json解析。
public class JsonParser {
    public static List<EntryItem> parseEntries(String body, String label) {
        // The list is created outside the try, so it is returned even when body is not valid JSON
        // or has no array under label; in those cases it is empty.
        List<EntryItem> entries = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray jsonArray = jsonObject.getJSONArray(label);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // getString throws when a key is absent, so an entry missing any of these eight
                // keys, such as "file", ends the loop and only the entries before it are returned.
                String eid = item.getString("id");
                String type = item.getString("type");
                String title = item.getString("title");
                String img = item.getString("img");
                String see = item.getString("see");
                String file = item.getString("file");
                String target = item.getString("target");
                String time = item.getString("time");
                // The constructor arguments follow the read order: id, type, title, img, see,
                // file, target, time.
                EntryItem entryItem = new EntryItem(eid, type, title, img, see, file, target, time);
                entries.add(entryItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    public static List<SectionEntity> parseHomeSections(String body, String label) {
        // Sections are appended in the order they are built: the banner section first, then one
        // section for each recognised entry of the label array, in array order.
        List<SectionEntity> entityList = new ArrayList<>();

        // These lists are assigned a fresh ArrayList for each section, so each SectionEntity keeps
        // its own list instance and later sections do not overwrite earlier ones.
        List<InformationItem> tabItemList;
        List<RadioItem> tagEntityList;
        List<BannerItem> commonItemList;
        List<ServerItem> gameItemList;
        List<VideoItem> videoItemList;
        try {
            JSONObject jsonObject = new JSONObject(body);
            //loop  banner
            commonItemList = new ArrayList<>();
            // This entity holds the banner slides and always becomes the first element of the
            // result when parsing gets past both array reads.
            SectionEntity sectionEntity = new SectionEntity();
            JSONArray banner = jsonObject.getJSONArray("banner");
            // Both arrays are fetched before any section is added, so a body missing either
            // "banner" or the label array yields an empty list, not one holding only the banner.
            JSONArray items = jsonObject.getJSONArray(label);
            for (int i = 0; i < banner.length(); i++) {
                JSONObject item = banner.getJSONObject(i);
                String type = item.getString("type");
                String target = item.getString("target");
                String img = item.getString("img");
                // Each banner slide needs only type, target and img; a slide missing one of them
                // aborts the whole parse before the banner section is added.
                BannerItem bannerItem = new BannerItem(type, target, img);
                commonItemList.add(bannerItem);
                // The same list reference is handed over on every pass; with an empty banner array
                // this setter is never called, yet the banner section is still added below.
                sectionEntity.setSubSections(commonItemList);
            }
            // Item type 1 marks the banner section; the section kinds built below use the values 2
            // to 6.
            sectionEntity.setItemType(1);
            entityList.add(sectionEntity);
            //items
            for (int j = 0; j < items.length(); j++) {
                JSONObject itemLoop = items.getJSONObject(j);
                // type, label and title are read for every entry, even ones that will be skipped,
                // so an entry missing any of them stops the parse of all later sections.
                String type = itemLoop.getString("type");
                String label1 = itemLoop.getString("label");
                String title = itemLoop.getString("title");
                // String.equals is exact and case-sensitive, so an entry typed "Game" or "GAME"
                // takes none of the branches and is skipped.
                if (type.equals("game")) {
                    if (label1.equals("top")) {
                        // This is the same array element already held in itemLoop; its "items"
                        // array lists the games shown in this section.
                        JSONObject object = items.getJSONObject(j);
                        JSONArray itemGames = object.getJSONArray("items");
                        // The fully qualified name refers to the same SectionEntity type imported
                        // at the top of the file.
                        com.ds.eyougame.model.SectionEntity tagEntity = new com.ds.eyougame.model.SectionEntity();
                        tagEntityList = new ArrayList<>();
                        for (int k = 0; k < itemGames.length(); k++) {
                            JSONObject itemGame = itemGames.getJSONObject(k);
                            String gid = itemGame.getString("id");
                            String size = itemGame.getString("size");
                            String stype = itemGame.getString("type");
                            String like = itemGame.getString("like");
                            String download = itemGame.getString("download");
                            String simg = itemGame.getString("img");
                            String brief = itemGame.getString("brief");
                            String stitle = itemGame.getString("title");
                            String packageName = itemGame.getString("package");
                            // The section's own type, label and title go in first, then the game's
                            // fields, so every RadioItem carries the heading of the section it
                            // came from.
                            RadioItem tagItem = new RadioItem(type, label1, title, gid, size, stype, like, download, simg, brief, stitle, packageName);
                            tagEntityList.add(tagItem);
                            tagEntity.setTags(tagEntityList);
                        }
                        // Set only after the loop; if reading a game throws, control jumps past
                        // this line and the partly built top section is never added to the result.
                        tagEntity.setItemType(2);
                        entityList.add(tagEntity);
                    } else if (label1.equals("hot")) {
                        // Parsed with the same ten keys and the same RadioItem constructor as the
                        // top branch; only the setter, setHotTags, and the item type 4 differ.
                        JSONObject object = items.getJSONObject(j);
                        JSONArray itemGames = object.getJSONArray("items");
                        com.ds.eyougame.model.SectionEntity hotEntity = new com.ds.eyougame.model.SectionEntity();
                        tagEntityList = new ArrayList<>();
                        for (int k = 0; k < itemGames.length(); k++) {
                            JSONObject itemGame = itemGames.getJSONObject(k);
                            String gid = itemGame.getString("id");
                            String size = itemGame.getString("size");
                            String stype = itemGame.getString("type");
                            String like = itemGame.getString("like");
                            String download = itemGame.getString("download");
                            String simg = itemGame.getString("img");
                            String brief = itemGame.getString("brief");
                            String stitle = itemGame.getString("title");
                            String packageName = itemGame.getString("package");
                            RadioItem tagItem = new RadioItem(type, label1, title, gid, size, stype, like, download, simg, brief, stitle, packageName);
                            tagEntityList.add(tagItem);
                            hotEntity.setHotTags(tagEntityList);
                        }
                        hotEntity.setItemType(4);
                        entityList.add(hotEntity);
                    }
                } else if (type.equals("info")) {
                    // Only an empty label string selects the plain information section; a missing
                    // label key has already thrown at the label read above.
                    if (label1.length() == 0) {
                        JSONObject object = items.getJSONObject(j);
                        JSONArray itemInfo = object.getJSONArray("items");
                        com.ds.eyougame.model.SectionEntity infoEntity = new com.ds.eyougame.model.SectionEntity();
                        tabItemList = new ArrayList<>();
                        for (int k = 0; k < itemInfo.length(); k++) {
                            JSONObject jsonObj = itemInfo.getJSONObject(k);
                            String stitle = jsonObj.getString("title");
                            String time = jsonObj.getString("time");
                            String simg = jsonObj.getString("img");
                            String see = jsonObj.getString("see");
                            String target = jsonObj.getString("target");
                            String stype = jsonObj.getString("type");
                            // The section heading (type, label, title) precedes the item's own
                            // title, time, img, see, target and type in each InformationItem.
                            InformationItem tab = new InformationItem(type, label1, title, stitle, time, simg, see, target, stype);
                            tabItemList.add(tab);
                            infoEntity.setTabs(tabItemList);
                        }
                        // Item type 3 is used for information sections, so the numbers are not in
                        // the order the branches appear: top is 2, info is 3, hot is 4.
                        infoEntity.setItemType(3);
                        entityList.add(infoEntity);
                    } else if (label1.equals("video")) {
                        JSONObject object = items.getJSONObject(j);
                        // Video entries need id, title, img, target and file; the values go into
                        // VideoItem after the section heading.
                        JSONArray itemVideos = object.getJSONArray("items");
                        videoItemList = new ArrayList<>();
                        com.ds.eyougame.model.SectionEntity videoEntity = new com.ds.eyougame.model.SectionEntity();
                        for (int k = 0; k < itemVideos.length(); k++) {
                            JSONObject videoObj = itemVideos.getJSONObject(k);
                            String vid = videoObj.getString("id");
                            String vtitle = videoObj.getString("title");
                            String vimg = videoObj.getString("img");
                            String vtarget = videoObj.getString("target");
                            String fileUrl = videoObj.getString("file");
                            VideoItem video = new VideoItem(type, label1, title, vid, vtitle, vimg, vtarget, fileUrl);
                            videoItemList.add(video);
                            // Videos are stored through setGames, not a video-named setter, and
                            // the section is tagged with item type 5.
                            videoEntity.setGames(videoItemList);
                        }
                        videoEntity.setItemType(5);
                        entityList.add(videoEntity);
                    }
                } else if (type.equals("server")) {
                    // Server sections are accepted whatever their label, unlike game and info
                    // entries, which need a known label to produce a section.
                    JSONObject object = items.getJSONObject(j);
                    JSONArray itemServers = object.getJSONArray("items");
                    com.ds.eyougame.model.SectionEntity serverEntity = new com.ds.eyougame.model.SectionEntity();
                    gameItemList = new ArrayList<>();
                    for (int k = 0; k < itemServers.length(); k++) {
                        JSONObject jsonObj = itemServers.getJSONObject(k);
                        String gid = jsonObj.getString("id");
                        String size = jsonObj.getString("size");
                        String fans = jsonObj.getString("fans");
                        String stype = jsonObj.getString("type");
                        String download = jsonObj.getString("download");
                        String simg = jsonObj.getString("img");
                        String stitle = jsonObj.getString("title");
                        String server = jsonObj.getString("server");
                        String time = jsonObj.getString("time");
                        String packageName = jsonObj.getString("package");
                        // Ten server keys are read per entry, including "fans", "server" and
                        // "time", and the section heading is placed before them.
                        ServerItem serverItem = new ServerItem(type, label1, title, gid, size, fans, stype, download, simg, stitle, server, time, packageName);
                        gameItemList.add(serverItem);
                        // Server items are stored through setBanners and the section gets item
                        // type 6.
                        serverEntity.setBanners(gameItemList);
                    }
                    serverEntity.setItemType(6);
                    entityList.add(serverEntity);
                }
            }
        } catch (JSONException e) {
            // A parse error keeps the sections added before it; for example a bad third entry
            // still leaves the banner section and the sections from the first two entries.
            e.printStackTrace();
        }
        return entityList;
    }

    //code为10时解析整个数组，否则只解析第code个分组的items
    public static List<ServerItem> parseServers(String body, String label, int code) {
        // With code 10 the label array is read as a flat list of servers; any other code is taken
        // as an index into an array of groups and only that group's items are read.
        List<ServerItem> serverItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            // The value 10 is the switch between the flat and grouped layouts; it is compared
            // before any index is used.
            if (code == 10) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    String sid = itemObject.getString("id");
                    String size = itemObject.getString("size");
                    String fans = itemObject.getString("fans");
                    String stype = itemObject.getString("type");
                    String download = itemObject.getString("download");
                    String simg = itemObject.getString("img");
                    String stitle = itemObject.getString("title");
                    String server = itemObject.getString("server");
                    String time = itemObject.getString("time");
                    String packageName = itemObject.getString("package");
                    // The flat layout has no group heading, so the ten-argument ServerItem
                    // constructor is used without type, label and title.
                    ServerItem serverItem = new ServerItem(sid, size, fans, stype, download, simg, stitle, server, time, packageName);
                    serverItems.add(serverItem);
                }
            } else {
                // For example code 1 reads array[1]; a negative code or one at or past the array
                // length makes getJSONObject throw and the method returns an empty list.
                JSONObject object1 = array.getJSONObject(code);
                String type = object1.getString("type");
                String label1 = object1.getString("label");
                String title = object1.getString("title");
                // This fetches the same group object as object1; its "items" array holds the
                // servers of that group.
                JSONObject itemServer = array.getJSONObject(code);
                JSONArray items = itemServer.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemObject = items.getJSONObject(i);
                    String sid = itemObject.getString("id");
                    String size = itemObject.getString("size");
                    String fans = itemObject.getString("fans");
                    String stype = itemObject.getString("type");
                    String download = itemObject.getString("download");
                    String simg = itemObject.getString("img");
                    String stitle = itemObject.getString("title");
                    String server = itemObject.getString("server");
                    String time = itemObject.getString("time");
                    String packageName = itemObject.getString("package");
                    // Every server gets the chosen group's type, label and title ahead of its own
                    // ten fields, matching the shape built by parseHomeSections.
                    ServerItem serverItem = new ServerItem(type, label1, title, sid, size, fans, stype, download, simg, stitle, server, time, packageName);
                    serverItems.add(serverItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is never null; it is empty when the body, label or code does not lead to a
        // readable array.
        return serverItems;
    }

    //code为10时解析整个数组，否则只解析第code个分组的items
    public static List<InformationItem> parseInfoItems(String body, String label, int code) {
        // Same two layouts as parseServers: code 10 reads the label array as flat information
        // items, any other code selects one group and reads its items.
        List<InformationItem> infoItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            if (code == 10) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject loop = array.getJSONObject(i);
                    String title = loop.getString("title");
                    String time = loop.getString("time");
                    String img = loop.getString("img");
                    String see = loop.getString("see");
                    String target = loop.getString("target");
                    String type = loop.getString("type");
                    // In the flat layout each entry gives six fields and the six-argument
                    // InformationItem constructor is used, with no group heading.
                    InformationItem informationItem = new InformationItem(title, time, img, see, target, type);
                    infoItems.add(informationItem);
                }
            } else {
                // Out-of-range codes throw here and yield an empty list; for example code 3 on a
                // two-group array returns nothing.
                JSONObject item = array.getJSONObject(code);
                String type = item.getString("type");
                String label1 = item.getString("label");
                String title = item.getString("title");
                JSONArray items = array.getJSONObject(code).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObject = items.getJSONObject(i);
                    String stitle = jsonObject.getString("title");
                    String time = jsonObject.getString("time");
                    String simg = jsonObject.getString("img");
                    String see = jsonObject.getString("see");
                    String target = jsonObject.getString("target");
                    String stype = jsonObject.getString("type");
                    // The group's type, label and title are copied into each item before the
                    // item's own title and other fields.
                    InformationItem informationItem = new InformationItem(type, label1, title, stitle, time, simg, see, target, stype);
                    infoItems.add(informationItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoItems;
    }

    //第一个分组类型为1，其余视频分组为3，其它为2
    public static List<CatalogEntity> parseItemGroups(String body, String label) {
        // Each group in the label array becomes one CatalogEntity whose sub-categories are the
        // group's CardItem entries.
        List<CatalogEntity> groups = new ArrayList<>();
        List<CardItem> itemsOne;
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            // flag is true only until the first group is finished, so exactly the first entity,
            // whatever its type, gets item type 1.
            boolean flag = true;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String type = item.getString("type");
                String title = item.getString("title");
                // A group without an "items" array throws here, and that group and all later ones
                // are missing from the result.
                JSONArray items = item.getJSONArray("items");
                CatalogEntity catalog = new CatalogEntity();
                // A new list per group keeps each CatalogEntity's items apart.
                itemsOne = new ArrayList<>();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject o = items.getJSONObject(j);
                    String id = o.getString("id");
                    String stitle = o.getString("title");
                    String time = o.getString("time");
                    String img = o.getString("img");
                    String see = o.getString("see");
                    String target = o.getString("target");
                    String stype = o.getString("type");
                    String file = o.getString("file");
                    // Each CardItem takes its group's type and title first, then its own id,
                    // title, time, img, see, target, type and file.
                    CardItem itemObj = new CardItem(id, type, title, stitle, time, img, see, target, stype, file);
                    itemsOne.add(itemObj);
                    // Called on every pass with the same list; a group whose items array is empty
                    // never reaches this setter but is still added below.
                    catalog.setSubCategories(itemsOne);
                }
                // For group types "video", "news", "video" the item types come out 1, 2, 3: the
                // first group is 1 even though it is a video group.
                if (flag) {
                    catalog.setItemType(1);
                    flag = false;
                } else {
                    // Only an exact "video" type gives item type 3; every other later group,
                    // including an empty type, gets 2.
                    if (type.equals("video")) {
                        catalog.setItemType(3);
                    } else {
                        catalog.setItemType(2);
                    }
                }
                groups.add(catalog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public static List<GameInfo> parseGameLists(String body, String label) {
        // Each game entry becomes one GameInfo; all ten keys must be present or the list stops at
        // the previous entry.
        List<GameInfo> gameList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            for (int j = 0; j < array.length(); j++) {
                JSONObject item = array.getJSONObject(j);
                String id = item.getString("id");
                String img = item.getString("img");
                String title = item.getString("title");
                String brief = item.getString("brief");
                String type = item.getString("type");
                String like = item.getString("like");
                String fans = item.getString("fans");
                String download = item.getString("download");
                String size = item.getString("size");
                // The JSON key is "package", which is a reserved word in Java, so the value is
                // held in packageName.
                String packageName = item.getString("package");
                GameInfo gameItem = new GameInfo(id, img, title, brief, type, like, fans, download, size, packageName);
                gameList.add(gameItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameList;
    }
    //json加载中提取json字符串中某一个的值
    public static String getJsonString(String body, String label) {
        JSONObject object;
        // Stays null when body cannot be parsed or label is absent, so a caller receives null
        // rather than an exception and has to test for it.
        String downloadUrl = null;
        try {
            object = new JSONObject(body);
            downloadUrl = object.getString(label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadUrl;
    }
    //json加载中提取json字符串中某两个的值
    public static String getNestedJsonString(String body, String label1, String label2) {
        JSONObject object;
        String infoTarget = null;
        try {
            object = new JSONObject(body);
            // label1 must name a nested object; if it is missing or holds another kind of value,
            // getJSONObject throws and null is returned.
            JSONObject success = object.getJSONObject(label1);
            // The value is read from the nested object, not from the top level, so a top-level key
            // named label2 is ignored.
            infoTarget = success.getString(label2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoTarget;
    }
    //json加载轮播图
    public static List<CarouselItem> parseCarousel(String body, String label) {
        // Each slide becomes a CarouselItem built from type, img, src and target, in that argument
        // order.
        List<CarouselItem> carousel = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray carouselArray = object.getJSONArray(label);
            for (int i = 0; i < carouselArray.length(); i++) {
                JSONObject item = carouselArray.getJSONObject(i);
                String type = item.getString("type");
                String img = item.getString("img");
                String src = item.getString("src");
                String target = item.getString("target");
                CarouselItem carouselItem = new CarouselItem(type, img, src, target);
                carousel.add(carouselItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carousel;
    }
    public static List<CommentItem> parseComments(String body, String label) {
        // Each comment entry needs img, nickname, comment, score and time; score stays the string
        // that getString returns, with no numeric parsing here.
        List<CommentItem> comments = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray commentsArray = object.getJSONArray(label);
            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject item = commentsArray.getJSONObject(i);
                String img = item.getString("img");
                String nickname = item.getString("nickname");
                String comment = item.getString("comment");
                String score = item.getString("score");
                String time = item.getString("time");
                CommentItem commentItem = new CommentItem(img, nickname, comment, score, time);
                comments.add(commentItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comments;
    }
    public static List<DownloadItem> parseDownloads(String body, String label) {
        // Each download entry becomes a DownloadItem of id, download, img, brief, title and
        // package, in that order.
        List<DownloadItem> downloadItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray downArray = object.getJSONArray(label);
            for (int i = 0; i < downArray.length(); i++) {
                JSONObject downloadObj = downArray.getJSONObject(i);
                String id = downloadObj.getString("id");
                String download = downloadObj.getString("download");
                String img = downloadObj.getString("img");
                String brief = downloadObj.getString("brief");
                String title = downloadObj.getString("title");
                String packageName = downloadObj.getString("package");
                DownloadItem downloadItem = new DownloadItem(id, download, img, brief, title, packageName);
                downloadItems.add(downloadItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadItems;
    }
    public static List<GameDetailItem> parseGameDetails(String body, String label) {
        // Reads the same ten keys as parseGameLists, but the constructor order differs: size and
        // type come right after id, and img after download.
        List<GameDetailItem> gameDetailItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray detailArray = object.getJSONArray(label);
            for (int i = 0; i < detailArray.length(); i++) {
                JSONObject item = detailArray.getJSONObject(i);
                String id = item.getString("id");
                String size = item.getString("size");
                String type = item.getString("type");
                String like = item.getString("like");
                String fans = item.getString("fans");
                String download = item.getString("download");
                String img = item.getString("img");
                String brief = item.getString("brief");
                String title = item.getString("title");
                String packageName = item.getString("package");
                GameDetailItem detailItem = new GameDetailItem(id, size, type, like, fans, download, img, brief, title, packageName);
                gameDetailItems.add(detailItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameDetailItems;
    }
    public static List<GameInfo2> parseSimpleGames(String body, String label) {
        // Only five keys are needed per game: id, download, img, title and package.
        List<GameInfo2> games = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray dataArray = object.getJSONArray(label);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.getJSONObject(i);
                String id = item.getString("id");
                String download = item.getString("download");
                String img = item.getString("img");
                String title = item.getString("title");
                String packageName = item.getString("package");
                GameInfo2 gameInfo = new GameInfo2(id, download, img, title, packageName);
                games.add(gameInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return games;
    }

    //第一个分组类型为1，其余为2
    public static List<CatalogEntity> parseActivityGroups(String body, String label) {
        // flag is declared outside the try, but the loop runs once per call, so only the first
        // group of this body gets item type 1.
        List<CatalogEntity> catalogEntityList = new ArrayList<>();
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(body);
            JSONArray groupItems = object.getJSONArray(label);
            for (int i = 0; i < groupItems.length(); i++) {
                JSONObject item = groupItems.getJSONObject(i);
                String type = item.getString("type");
                String title = item.getString("title");
                // This re-reads element i, the same object held in item, to reach its "items"
                // array.
                JSONArray arrayChild = groupItems.getJSONObject(i).getJSONArray("items");
                CatalogEntity catalogEntity = new CatalogEntity();
                List<ItemInfo> subItemList = new ArrayList<>();
                for (int j = 0; j < arrayChild.length(); j++) {
                    JSONObject json = arrayChild.getJSONObject(j);
                    String id = json.getString("id");
                    String img = json.getString("img");
                    // "game_title" is stored as gameTitle and the item's own "title" as
                    // detailTitle; both follow the group's type and title and the item's id and
                    // img.
                    String gameTitle = json.getString("game_title");
                    String detailTitle = json.getString("title");
                    ItemInfo itemInfo = new ItemInfo(type, title, id, img, gameTitle, detailTitle);
                    subItemList.add(itemInfo);
                    // Like the other group parsers, a group with no items never calls this setter
                    // but is still added.
                    catalogEntity.setTopItems(subItemList);
                }
                // For three groups the item types come out 1, 2, 2; the group's type value does
                // not affect the item type here.
                if (flag) {
                    catalogEntity.setItemType(1);
                    flag = false;
                } else {
                    catalogEntity.setItemType(2);
                }
                catalogEntityList.add(catalogEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catalogEntityList;
    }

    //第一个分组类型为1，其余为2
    public static List<CatalogEntity> parseDiscountGroups(String body, String label) {
        // Builds one CatalogEntity per group whose items are CouponItem entries carrying the
        // group's type and title.
        List<CatalogEntity> catalogEntityList = new ArrayList<>();
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(body);
            JSONArray groupsArray = object.getJSONArray(label);
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject group = groupsArray.getJSONObject(i);
                String type = group.getString("type");
                String title = group.getString("title");
                JSONArray jsonArray = groupsArray.getJSONObject(i).getJSONArray("items");
                CatalogEntity entity = new CatalogEntity();
                List<CouponItem> itemList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object1 = jsonArray.getJSONObject(j);
                    String id = object1.getString("id");
                    String img = object1.getString("img");
                    String detailTitle = object1.getString("title");
                    // The item keys here use an underscore, as in "end_time", while the locals use
                    // camel case.
                    String endTime = object1.getString("end_time");
                    String detailDiscount = object1.getString("discount");
                    String detailNum = object1.getString("num");
                    String detailBrief = object1.getString("brief");
                    // Nine arguments: group type and title, then id, img, title, end time,
                    // discount, num and brief.
                    CouponItem couponObjOne = new CouponItem(type, title, id, img, detailTitle, endTime, detailDiscount, detailNum, detailBrief);
                    itemList.add(couponObjOne);
                    entity.setItems(itemList);
                }
                if (flag) {
                    entity.setItemType(1);
                    flag = false;
                } else {
                    entity.setItemType(2);
                }
                catalogEntityList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catalogEntityList;
    }

    //第一个分组类型为1，其余为2
    public static List<CatalogEntity> parseCouponGroups(String body, String label) {
        // Unlike parseDiscountGroups, neither the group type nor the item img is read, and
        // CouponItem is built with the seven-argument form.
        List<CatalogEntity> catalogEntityList = new ArrayList<>();
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(body);
            JSONArray groupsArray = object.getJSONArray(label);
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject group = groupsArray.getJSONObject(i);
                String title = group.getString("title");
                JSONArray jsonArray = groupsArray.getJSONObject(i).getJSONArray("items");
                CatalogEntity entity = new CatalogEntity();
                List<CouponItem> itemList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object1 = jsonArray.getJSONObject(j);
                    String id = object1.getString("id");
                    String detailTitle = object1.getString("title");
                    String endTime = object1.getString("end_time");
                    String detailDiscount = object1.getString("discount");
                    String detailNum = object1.getString("num");
                    String detailBrief = object1.getString("brief");
                    // The item id comes first here and the group title second, then the item's
                    // title, end time, discount, num and brief.
                    CouponItem couponObjOne = new CouponItem(id, title, detailTitle, endTime, detailDiscount, detailNum, detailBrief);
                    itemList.add(couponObjOne);
                    entity.setItems(itemList);
                }
                // First group gets item type 1, later groups 2, regardless of their content.
                if (flag) {
                    entity.setItemType(1);
                    flag = false;
                } else {
                    entity.setItemType(2);
                }
                catalogEntityList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catalogEntityList;
    }

    //只取前三个
    public static List<PropItem2> parseTopCoupons(String body, String label){
        // The result holds at most three coupons even when the array is longer.
        List<PropItem2> propItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            // The loop runs a fixed three times, not to the array length. With two entries, index
            // 2 throws, the exception is caught and the two parsed coupons are returned; entries
            // past the third are never read.
            for(int i=0; i<3; i++){
                JSONObject jsonClass = array.getJSONObject(i);
                String id = jsonClass.getString("id");
                String img = jsonClass.getString("img");
                String gameTitle = jsonClass.getString("game_title");
                String title = jsonClass.getString("title");
                String endTime = jsonClass.getString("end_time");
                String discount = jsonClass.getString("discount");
                String num = jsonClass.getString("num");
                // breif holds the value of the "brief" key and is passed last to PropItem2.
                String breif = jsonClass.getString("brief");
                PropItem2 propItem2 = new PropItem2(id, img, gameTitle, title, endTime, discount, num, breif);
                propItems.add(propItem2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propItems;
    }

    public static List<PropItem2> parseCoupons(String body, String label){
        // Same keys and PropItem2 constructor as parseTopCoupons, but every entry of the array is
        // read.
        List<PropItem2> propItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            for(int i=0; i<array.length(); i++){
                JSONObject jsonClass = array.getJSONObject(i);
                String id = jsonClass.getString("id");
                String img = jsonClass.getString("img");
                String gameTitle = jsonClass.getString("game_title");
                String title = jsonClass.getString("title");
                String endTime = jsonClass.getString("end_time");
                String discount = jsonClass.getString("discount");
                String num = jsonClass.getString("num");
                String breif = jsonClass.getString("brief");
                PropItem2 propItem2 = new PropItem2(id, img, gameTitle, title, endTime, discount, num, breif);
                propItems.add(propItem2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propItems;
    }

    //礼包码json加载
    public static List<GiftItem> parseGiftCodes(String body, String label) {
        // Each gift entry becomes a GiftItem; the "code" value is kept as the string getString
        // returns.
        List<GiftItem> itemList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray giftArray = object.getJSONArray(label);
            for (int i = 0; i < giftArray.length(); i++) {
                JSONObject jsonClass = giftArray.getJSONObject(i);
                String img = jsonClass.getString("img");
                String gameTitle = jsonClass.getString("game_title");
                // The gift uses its own "gift_id" and "gift_title" keys rather than "id" and
                // "title".
                String giftId = jsonClass.getString("gift_id");
                String giftTitle = jsonClass.getString("gift_title");
                String endTime = jsonClass.getString("end_time");
                String code = jsonClass.getString("code");
                GiftItem giftItem = new GiftItem(img, gameTitle, giftId, giftTitle, endTime, code);
                itemList.add(giftItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    //第一个分组类型为1，其余为2
    public static List<CatalogEntity> parseStatusGroups(String body, String label){
        // Builds one CatalogEntity per group of status items; the first gets item type 1 and all
        // later ones 2.
        List<CatalogEntity> catalogEntityList = new ArrayList<>();
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(body);
            JSONArray groupsArray = object.getJSONArray(label);
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject json = groupsArray.getJSONObject(i);
                String title = json.getString("title");
                // Status groups are not asked for "type". Only the title is copied into every
                // model3.BagItem.
                JSONArray array = groupsArray.getJSONObject(i).getJSONArray("items");
                CatalogEntity entity = new CatalogEntity();
                List<com.ds.eyougame.model3.BagItem> itemList = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jsonClass = array.getJSONObject(j);
                    String id = jsonClass.getString("id");
                    // status is read as a string and passed on unchanged; no values are checked
                    // here.
                    String status = jsonClass.getString("status");
                    String detailTitle = jsonClass.getString("title");
                    String endTime = jsonClass.getString("end_time");
                    String num = jsonClass.getString("num");
                    String brief = jsonClass.getString("brief");
                    // These are model3.BagItem objects, a different type from the model2.BagItem
                    // imported at the top and used by parseTopTasks and parseTasks.
                    com.ds.eyougame.model3.BagItem itemObj = new com.ds.eyougame.model3.BagItem(title, id, status, detailTitle, endTime, num, brief);
                    itemList.add(itemObj);
                    // The status items are stored through setCategories, so a group with no items
                    // is added without categories set.
                    entity.setCategories(itemList);
                }
                if (flag) {
                    entity.setItemType(1);
                    flag = false;
                } else {
                    entity.setItemType(2);
                }
                catalogEntityList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catalogEntityList;
    }

    //只取前三个
    public static List<BagItem> parseTopTasks(String body, String label) {
        // Returns at most three tasks; fewer when the array is shorter or an entry cannot be read.
        List<BagItem> proItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray proArray = object.getJSONArray(label);
            // Fixed count of three: a one-entry array gives one task, because reading index 1
            // throws and ends the loop.
            for (int i = 0; i < 3; i++) {
                JSONObject json = proArray.getJSONObject(i);
                String id = json.getString("id");
                String status = json.getString("status");
                String img = json.getString("img");
                String title = json.getString("title");
                String endTime = json.getString("end_time");
                String num = json.getString("num");
                String brief = json.getString("brief");
                // The "download" key is read into downLoadUrl and passed last to the
                // eight-argument BagItem constructor.
                String downLoadUrl = json.getString("download");
                BagItem bagItem = new BagItem(id, status, img, title, endTime, num, brief, downLoadUrl);
                proItems.add(bagItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return proItems;
    }

    public static List<BagItem> parseTasks(String body, String label){
        // Same keys and BagItem constructor as parseTopTasks, but the whole array is read.
        List<BagItem> proItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray proArray = object.getJSONArray(label);
            for(int i=0; i<proArray.length(); i++){
                JSONObject json = proArray.getJSONObject(i);
                String id = json.getString("id");
                String status = json.getString("status");
                String img = json.getString("img");
                String title = json.getString("title");
                String endTime = json.getString("end_time");
                String num = json.getString("num");
                String brief = json.getString("brief");
                String downLoadUrl = json.getString("download");
                BagItem bagItem = new BagItem(id, status, img, title, endTime, num, brief, downLoadUrl);
                proItems.add(bagItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return proItems;
    }

    /**
     * Same keys as parseCoupons, but each entry becomes a model2.PropItem instead of a
     * PropItem2.
     */
    public static List<PropItem> parseDiscountedItems(String body, String label){
        List<PropItem> proItems = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray proArray = object.getJSONArray(label);
            for(int i=0; i<proArray.length(); i++){
                JSONObject json = proArray.getJSONObject(i);
                String id = json.getString("id");
                String img = json.getString("img");
                String gameTitle = json.getString("game_title");
                String title = json.getString("title");
                String endTime = json.getString("end_time");
                String discount = json.getString("discount");
                String num = json.getString("num");
                String breif = json.getString("brief");
                // The argument order matches the read order, with breif holding the "brief" value.
                PropItem propItem = new PropItem(id, img, gameTitle, title, endTime, discount, num, breif);
                proItems.add(propItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return proItems;
    }

    public static List<ScoreItem> parseRatings(String body, String label) {
        // Each rating entry needs title, score, mark and time, all kept as strings.
        List<ScoreItem> scoreItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray scores = jsonObject.getJSONArray(label);
            for (int i = 0; i < scores.length(); i++) {
                JSONObject json = scores.getJSONObject(i);
                String title = json.getString("title");
                String score = json.getString("score");
                String mark = json.getString("mark");
                String time = json.getString("time");
                ScoreItem scoreItem = new ScoreItem(title, score, mark, time);
                scoreItems.add(scoreItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scoreItems;
    }

    public static List<com.ds.eyougame.model.user.PropItem> parseReviews(String body, String label){
        // The elements are model.user.PropItem objects, not the model2.PropItem imported at the
        // top, so the fully qualified name is required.
        List<com.ds.eyougame.model.user.PropItem> propItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for(int i=0; i<array.length(); i++){
                JSONObject json = array.getJSONObject(i);
                String id = json.getString("id");
                String role = json.getString("role");
                String img = json.getString("img");
                String title = json.getString("title");
                String score = json.getString("score");
                String num = json.getString("num");
                String brief = json.getString("brief");
                String status = json.getString("status");
                String time = json.getString("time");
                // Nine string fields in read order: id, role, img, title, score, num, brief,
                // status, time.
                com.ds.eyougame.model.user.PropItem item = new com.ds.eyougame.model.user.PropItem(id, role, img, title, score, num, brief, status, time);
                propItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propItems;
    }

    public static List<LineTaskItem> parseScores(String body, String label) {
        // Each entry becomes a LineTaskItem built from id, status, score, title, target and brief,
        // in that order.
        List<LineTaskItem> lineTasks = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray scores = jsonObject.getJSONArray(label);
            for (int i = 0; i < scores.length(); i++) {
                JSONObject json = scores.getJSONObject(i);
                String id = json.getString("id");
                String status = json.getString("status");
                String score = json.getString("score");
                String title = json.getString("title");
                String target = json.getString("target");
                String brief = json.getString("brief");
                LineTaskItem scoreItem = new LineTaskItem(id, status, score, title, target, brief);
                lineTasks.add(scoreItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lineTasks;
    }

    public static List<DetailInfo> parseMessages(String body, String label) {
        // Each message needs seven keys; one missing key ends the list at the previous message.
        List<DetailInfo> detailInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject message = array.getJSONObject(i);
                String id = message.getString("id");
                String type = message.getString("type");
                String title = message.getString("title");
                String brief = message.getString("brief");
                String img = message.getString("img");
                String time = message.getString("time");
                String num = message.getString("num");
                DetailInfo msgItem = new DetailInfo(id, type, title, brief, img, time, num);
                detailInfos.add(msgItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailInfos;
    }

    /**
     * Each order entry becomes a NewsItem holding eleven string fields.
     */
    public static List<NewsItem> parseOrders(String body, String label) {
        List<NewsItem> newsItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject order = array.getJSONObject(i);
                String img = order.getString("img");
                String game = order.getString("game");
                String server = order.getString("server");
                String role = order.getString("role");
                String status = order.getString("status");
                // The order number comes from the "order" key and is held in oId.
                String oId = order.getString("order");
                String time = order.getString("time");
                String money = order.getString("money");
                String currency = order.getString("currency");
                // The payment method is read from the "way" key.
                String payWay = order.getString("way");
                // The "id" key is read last and passed as the final argument, goodId, after the
                // payment fields.
                String goodId = order.getString("id");
                NewsItem newsItem = new NewsItem(img, game, server, role, status, oId, time, money, currency, payWay, goodId);
                newsItems.add(newsItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsItems;
    }

    public static List<CustomerItem> parseTitledEntries(String body, String label) {
        // Each entry becomes a CustomerItem of id, title, brief, time and target.
        List<CustomerItem> customerItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                String brief = item.getString("brief");
                String time = item.getString("time");
                String target = item.getString("target");
                CustomerItem customerItem = new CustomerItem(id, title, brief, time, target);
                customerItems.add(customerItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customerItems;
    }

    public static List<AnnouncementItem> parseIdTitleItems(String body, String label) {
        // Each entry becomes an AnnouncementItem of id, title, time and target; no brief is read.
        List<AnnouncementItem> annItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                String time = item.getString("time");
                String target = item.getString("target");
                AnnouncementItem annItem = new AnnouncementItem(id, title, time, target);
                annItems.add(annItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return annItems;
    }

    //gift类型读取brief，其它类型读取score
    public static List<ExtraInfo> parseGiftOrScoreItems(String body, String label) {
        // Each entry becomes an ExtraInfo, built by one of two constructors chosen by its "type"
        // value.
        List<ExtraInfo> extras = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                String type = item.getString("type");
                // Only the exact string "gift" takes this branch; every other type, including an
                // empty one, takes the score branch.
                if (type.equals("gift")) {
                    String brief = item.getString("brief");
                    String status = item.getString("status");
                    String time = item.getString("time");
                    String target = item.getString("target");
                    // Gift entries use the eight-argument constructor, with brief in the fourth
                    // place and the literal "tag" appended last.
                    ExtraInfo extraItem = new ExtraInfo(id, title, type, brief, status, time, target, "tag");
                    extras.add(extraItem);
                } else {
                    // Non-gift entries must carry "score" instead of "brief"; a gift-style entry
                    // of another type without score ends the loop here.
                    String score = item.getString("score");
                    String status = item.getString("status");
                    String time = item.getString("time");
                    String target = item.getString("target");
                    // The seven-argument constructor gets score in the same position where gift
                    // entries get brief.
                    ExtraInfo scoreItem = new ExtraInfo(id, title, type, score, status, time, target);
                    extras.add(scoreItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extras;
    }

    public static List<PlanItem> parseImageItems(String body, String label) {
        // Each entry becomes a PlanItem of id, img, title, time and target.
        List<PlanItem> planItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray planArray = jsonObject.getJSONArray(label);
            for (int i = 0; i < planArray.length(); i++) {
                JSONObject jsonPlan = planArray.getJSONObject(i);
                String id = jsonPlan.getString("id");
                String img = jsonPlan.getString("img");
                String title = jsonPlan.getString("title");
                String time = jsonPlan.getString("time");
                String target = jsonPlan.getString("target");
                PlanItem item = new PlanItem(id, img, title, time, target);
                planItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planItems;
    }

    public static List<GameItem> parseTypedItems(String body, String label) {
        List<GameItem> gameItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray array = jsonObject.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject inform = array.getJSONObject(i);
                String id = inform.getString("id");
                String type = inform.getString("type");
                String img = inform.getString("img");
                String title = inform.getString("title");
                String time = inform.getString("time");
                String see = inform.getString("see");
                String target = inform.getString("target");
                // target is read last but passed first to the GameItem constructor; the remaining
                // arguments follow the read order.
                GameItem gameItem = new GameItem(target, id, type, img, title, time, see);
                gameItems.add(gameItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameItems;
    }

    public static List<CommonProblem> parseTitleTargetItems(String body, String label) {
        // Each entry becomes a CommonProblem of just title and target; other keys in the entry are
        // ignored.
        List<CommonProblem> items = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The "title" value is held as name and passed as the first constructor argument.
                String name = item.getString("title");
                String target = item.getString("target");
                CommonProblem problem = new CommonProblem(name, target);
                items.add(problem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static List<BriefItem> parseBriefItems(String body, String label) {
        // Each entry becomes a BriefItem of id, title, brief, time and num.
        List<BriefItem> briefList = new ArrayList<>();
        try {
            JSONObject jsonBrief = new JSONObject(body);
            JSONArray arrayBrief = jsonBrief.getJSONArray(label);
            for (int i = 0; i < arrayBrief.length(); i++) {
                JSONObject item = arrayBrief.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                String brief = item.getString("brief");
                String time = item.getString("time");
                String num = item.getString("num");
                BriefItem briefItem = new BriefItem(id, title, brief, time, num);
                briefList.add(briefItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return briefList;
    }

    public static List<Announcement> parseTitleTimeItems(String body, String label) {
        // Each entry becomes an Announcement of title, time and target; no id is read.
        List<Announcement> annList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String title = item.getString("title");
                String time = item.getString("time");
                String target = item.getString("target");
                Announcement ann = new Announcement(title, time, target);
                annList.add(ann);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return annList;
    }

    //没有img时使用不带图片的构造
    public static List<GameRoleItem> parseNamedImages(String body, String label){
        // Entries without "img" are kept, built with the shorter constructor, so only a missing id
        // or name ends the list.
        List<GameRoleItem> itemList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray(label);
            for(int i=0; i<array.length(); i++){
                JSONObject item = array.getJSONObject(i);
                String id = item.getString("id");
                String name = item.getString("name");
                // The inner try limits a missing "img" to this entry, so later entries are still
                // read.
                try {
                    String img = item.getString("img");
                    GameRoleItem roleObj = new GameRoleItem(id, name, img);
                    itemList.add(roleObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when "img" cannot be read; the two-argument constructor is used and
                    // the stack trace is still printed for each such entry.
                    GameRoleItem item1 = new GameRoleItem(id, name);
                    itemList.add(item1);
                }
            }
        } catch (JSONException e) {
            // Only failures outside the inner try, such as bad JSON, a missing label array, or an
            // entry without id or name, end up here.
            e.printStackTrace();
        }
        return itemList;
    }
}
