#!/bin/bash
# Chat server stand-in: Debian's ejabberd playing chat.facebook.com on 127.0.0.1:443 (see README).
# Usage: stubs/server.sh start|stop. Installs ejabberd when missing, registers the test users
# alice, bob and carol (password "secret") with a grouped roster and vCard photos.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=${FB_SERVER_DIR:-/tmp/fb-chat-server}
HOST=chat.facebook.com
ctl() { ejabberdctl --config-dir "$DIR/etc" --config "$DIR/etc/ejabberd.yml" --spool "$DIR/spool" --logs "$DIR/log" "$@"; }

stop() { ctl stop >/dev/null 2>&1 && ctl stopped >/dev/null 2>&1 || true; }
if [ "$1" = stop ]; then stop; exit 0; fi

if ! command -v ejabberdctl >/dev/null; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q ejabberd openssl
fi
ejabberdctl stop >/dev/null 2>&1 || true        # the instance the package starts, if any
sysctl -w net.ipv4.ip_unprivileged_port_start=0 >/dev/null

stop
rm -rf "$DIR" && mkdir -p "$DIR/etc" "$DIR/spool" "$DIR/log"
sed "s#@DIR@#$DIR#" "$HERE/ejabberd.yml" > "$DIR/etc/ejabberd.yml"
cp "$HERE/ejabberdctl.cfg" /etc/ejabberd/inetrc "$DIR/etc/"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=$HOST" \
  -keyout "$DIR/etc/key.pem" -out "$DIR/etc/cert.pem" 2>/dev/null
cat "$DIR/etc/cert.pem" "$DIR/etc/key.pem" > "$DIR/etc/server.pem"
chown -R ejabberd: "$DIR"

ctl start
ctl started

# A 4x4 PNG as the vCard photo of alice and bob; carol has none.
PHOTO=iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4YWMDRwzEcQAREhQBbrqBkwAAAABJRU5ErkJggg==
for u in alice bob carol; do ctl register $u $HOST secret >/dev/null; done
ctl add_rosteritem alice $HOST bob $HOST Bob Friends both
ctl add_rosteritem bob $HOST alice $HOST Alice Friends both
ctl add_rosteritem alice $HOST carol $HOST Carol Work both
ctl add_rosteritem carol $HOST alice $HOST Alice Work both
ctl set_vcard2 alice $HOST PHOTO BINVAL "$PHOTO"
ctl set_vcard2 bob $HOST PHOTO BINVAL "$PHOTO"
echo "chat server stand-in up: $HOST on 127.0.0.1:443"
