/*
 * Part of the stand-in for the app's cloud server (see CloudServer): groups. Create, rename,
 * delete, members (add by mobile or mail, join by QR, remove, quit), the files shared in a group
 * (share, list, remove, copy into one's own folder) and a group's change lists.
 */
package stubserver.cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class GroupRoutes {

    private final Store store;

    GroupRoutes(Store store) {
        this.store = store;
    }

    void register(CloudServer s) {
        s.on("POST", "groups", this::create);
        s.on("GET", "groups", c -> groups(c, null));
        s.on("POST", "groups/details", c -> groups(c, c.list("ids")));
        s.on("PUT", "groups/{g}", this::update);
        s.on("DELETE", "groups/{g}", c -> {
            Store.Group g = owned(c);
            long now = Store.now();
            for (String m : g.members.keySet()) {
                g.left.put(m, now);
            }
            g.members.clear();
            g.deleted = true;
            g.modified = now;
            return Reply.none();
        });
        s.on("POST", "groups/{g}/members", this::addMembers);
        s.on("GET", "groups/{g}/members", c -> members(c, null));
        s.on("GET", "groups/{g}/members/details", c -> members(c, Arrays.asList(c.q("id").split(","))));
        s.on("DELETE", "groups/{g}/members/mult", c -> {
            Store.Group g = owned(c);
            List<String> failed = new ArrayList<>();
            for (String m : c.list("ids")) {
                if (m.equals(g.owner) || !g.members.containsKey(m)) {
                    failed.add(m);
                } else {
                    leave(g, m);
                }
            }
            return Reply.data(Reply.map("failed_delete_userid", failed));
        });
        s.on("POST", "groups/{g}/members/{m}", this::join);
        s.on("DELETE", "groups/{g}/members/{m}", this::removeMember);
        s.on("POST", "groups/{g}/files", this::share);
        s.on("GET", "groups/{g}/files", c -> shares(c, null));
        s.on("POST", "groups/{g}/files/details", c -> shares(c, c.list("ids")));
        s.on("DELETE", "groups/{g}/files", this::unshare);
        s.on("POST", "groups/{g}/files/dump", this::dump);
        s.on("GET", "group/{g}/sync", this::sync);
    }

    private Reply create(Call c) {
        if (c.str("name").isEmpty()) {
            throw Fail.of("SNS-0001", "群组名称不能为空");
        }
        Store.Group g = new Store.Group();
        g.id = store.newId();
        g.owner = c.user.id;
        g.name = c.str("name");
        g.type = c.str("type");
        g.faceid = c.str("groupfaceid");
        g.deviceid = c.user.deviceid;
        g.created = g.modified = Store.now();
        g.members.put(c.user.id, g.created);
        store.groups.put(g.id, g);
        return Reply.data(Reply.map("id", g.id));
    }

    private Reply groups(Call c, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (Store.Group g : store.groups.values()) {
            if (g.members.containsKey(c.user.id) && (ids == null || ids.contains(g.id))) {
                int count = 0;
                for (Store.Share sh : store.shares.values()) {
                    if (sh.group.equals(g.id) && active(sh)) {
                        count++;
                    }
                }
                out.add(Reply.map("id", g.id, "userid", g.owner, "type", g.type, "deviceid", g.deviceid,
                        "lastmod", String.valueOf(g.modified / 1000), "status", "NORMAL", "group_name", g.name,
                        "faceid", g.faceid, "share_files_count", String.valueOf(count)));
            }
        }
        return Reply.data(Reply.map("groups", out));
    }

    private Reply update(Call c) {
        Store.Group g = owned(c);
        if (!c.str("name").isEmpty()) {
            g.name = c.str("name");
        }
        if (!c.str("groupfaceid").isEmpty()) {
            g.faceid = c.str("groupfaceid");
        }
        g.modified = Store.now();
        return Reply.data(Reply.map("id", g.id));
    }

    /** The group, when the caller owns it. */
    private Store.Group owned(Call c) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        if (!g.owner.equals(c.user.id)) {
            throw Fail.of("SNS-0003", "只有群主可以进行此操作");
        }
        return g;
    }

    // ---- members

    /** {friends: [mobile or mail, ...]}: adds the ones who have an account. */
    private Reply addMembers(Call c) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        List<String> unknown = new ArrayList<>();
        for (String name : c.list("friends")) {
            Store.User u = store.userByName(name);
            if (u == null) {
                unknown.add(name);
            } else {
                enter(g, u.id);
            }
        }
        if (!unknown.isEmpty()) {
            throw Fail.of("SNS-0002", "以下用户未注册: " + String.join(", ", unknown));
        }
        return Reply.none();
    }

    /** POST groups/{g}/members/{m}: the caller (m) joins through the group's QR code. */
    private Reply join(Call c) {
        Store.Group g = store.groups.get(c.var("g"));
        if (g == null || g.deleted) {
            throw Fail.of("SNS-0001", "群组不存在");
        }
        if (!c.user.id.equals(c.var("m"))) {
            throw Fail.of("SNS-0003", "只能以自己的身份加入群组");
        }
        enter(g, c.user.id);
        return Reply.none();
    }

    /** Removes a member (the owner's call), or the caller leaves (owners can't). */
    private Reply removeMember(Call c) {
        String m = c.var("m");
        Store.Group g = m.equals(c.user.id) ? store.memberOf(c.user, c.var("g")) : owned(c);
        if (m.equals(g.owner)) {
            throw Fail.of("SNS-0003", "群主不能退出群组，请解散群组");
        }
        if (!g.members.containsKey(m)) {
            throw Fail.of("SNS-0004", "该用户不在群组中");
        }
        leave(g, m);
        return Reply.none();
    }

    private void enter(Store.Group g, String id) {
        if (!g.members.containsKey(id)) {
            g.modified = Store.now();
            g.members.put(id, g.modified);
            g.left.remove(id);
        }
    }

    private void leave(Store.Group g, String id) {
        g.modified = Store.now();
        g.members.remove(id);
        g.left.put(id, g.modified);
    }

    private Reply members(Call c, List<String> ids) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        List<Object> out = new ArrayList<>();
        for (String id : g.members.keySet()) {
            if (ids == null || ids.contains(id)) {
                out.add(store.memberJson(store.users.get(id)));
            }
        }
        return Reply.data(Reply.map("members", out));
    }

    // ---- shared files

    private boolean active(Store.Share sh) {
        return sh.removed == 0 && !store.items.get(sh.fileid).deleted;
    }

    private Reply share(Call c) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        List<Object> out = new ArrayList<>();
        for (String id : c.list("fileids")) {
            Store.Item f = store.own(c.user, id);
            if (f.folder || !f.complete) {
                throw Fail.of("MED-2001", "只能共享已上传的文件: " + f.name);
            }
            out.add(store.shareJson(store.share(c.user, g, f), c.root()));
        }
        return Reply.data(Reply.map("groupshareds", out));
    }

    private Reply shares(Call c, List<String> ids) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        List<Object> out = new ArrayList<>();
        for (Store.Share sh : store.shares.values()) {
            if (sh.group.equals(g.id) && active(sh) && (ids == null || ids.contains(sh.id))) {
                out.add(store.shareJson(sh, c.root()));
            }
        }
        return Reply.data(Reply.map("groupshareds", out));
    }

    /** DELETE groups/{g}/files {ids}: by the one who shared them or the group's owner. */
    private Reply unshare(Call c) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        long now = Store.now();
        for (String id : c.list("ids")) {
            Store.Share sh = store.shares.get(id);
            if (sh == null || !sh.group.equals(g.id) || sh.removed != 0) {
                throw Fail.of("MED-2001", "共享文件不存在: " + id);
            }
            if (!c.user.id.equals(sh.owner) && !c.user.id.equals(g.owner)) {
                throw Fail.of("SNS-0003", "只能删除自己共享的文件");
            }
            sh.removed = now;
            g.modified = now;
        }
        return Reply.none();
    }

    /** {shareid: [...], target_folderid}: copies the shared files into the caller's folder. */
    private Reply dump(Call c) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        String target = c.str("target_folderid");
        if (target.isEmpty()) {
            target = Store.ROOT;
        } else if (!Store.ROOT.equals(target) && !store.own(c.user, target).folder) {
            throw Fail.of("MED-2001", "目标不是文件夹");
        }
        List<String> ids = new ArrayList<>();
        for (String id : c.list("shareid")) {
            Store.Share sh = store.shares.get(id);
            if (sh == null || !sh.group.equals(g.id) || !active(sh)) {
                throw Fail.of("MED-2001", "共享文件不存在: " + id);
            }
            ids.add(store.copyFile(store.items.get(sh.fileid), c.user, target).id);
        }
        return Reply.data(Reply.map("fileid", ids));
    }

    /** group/{g}/sync?since=: members and shares that came (N) or went (D) at or after since. */
    private Reply sync(Call c) {
        Store.Group g = store.memberOf(c.user, c.var("g"));
        long since = Store.since(c.q("since"));
        Map<String, Object> members = Store.changeLists();
        Map<String, Object> shares = Store.changeLists();
        for (Map.Entry<String, Long> m : g.members.entrySet()) {
            add(members, "N", m.getKey(), m.getValue() >= since);
        }
        for (Map.Entry<String, Long> m : g.left.entrySet()) {
            add(members, "D", m.getKey(), since > 0 && m.getValue() >= since);
        }
        for (Store.Share sh : store.shares.values()) {
            if (sh.group.equals(g.id)) {
                boolean on = active(sh);
                add(shares, "N", sh.id, on && sh.created >= since);
                long gone = sh.removed != 0 ? sh.removed : store.items.get(sh.fileid).modified;
                add(shares, "D", sh.id, !on && since > 0 && gone >= since);
            }
        }
        return Reply.data(Reply.map("group_members", members, "groupshareds", shares));
    }

    @SuppressWarnings("unchecked")
    private static void add(Map<String, Object> change, String list, String id, boolean when) {
        if (when) {
            ((List<String>) change.get(list)).add(id);
        }
    }
}
