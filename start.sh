#!/bin/sh
# Builds EnderRide.jar and starts a Spigot 1.8.8 server in server/ with it in server/plugins/.
# -Dcom.mojang.eula.agree=true agrees to Mojang's EULA for you. Type commands (op NAME, stop)
# at its console.
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests dependency:copy -Dartifact=com.github.azbh111:spigot-1.8.8:R -DoutputDirectory=server
mkdir -p server/plugins
cp target/EnderRide.jar server/plugins/
cd server
[ -f server.properties ] || printf 'server-ip=127.0.0.1\nonline-mode=false\n' > server.properties
exec java -Dcom.mojang.eula.agree=true -cp spigot-1.8.8-R.jar org.bukkit.craftbukkit.Main --nojline
