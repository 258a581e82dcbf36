{
 "about": "Stand-in for the maker's apps server (/api/apps.php): the list of apps that the app wall, Settings and Settings1 show. Served with images/ID.png by python3 -m http.server over stubs/apps-server; app 5 has no icon on purpose.",
 "apps": [
  {
   "app": {
    "id": "1",
    "package": "com.example.wallpaper.snowfall",
    "title": "Snow Fall",
    "desc": "Snow Fall live wallpaper"
   }
  },
  {
   "app": {
    "id": "2",
    "package": "com.example.wallpaper.aquarium",
    "title": "Aquarium",
    "desc": "Aquarium live wallpaper"
   }
  },
  {
   "app": {
    "id": "3",
    "package": "com.example.wallpaper.nightcity",
    "title": "Night City",
    "desc": "Night City live wallpaper"
   }
  },
  {
   "app": {
    "id": "4",
    "package": "com.example.wallpaper.fireplace",
    "title": "Fire Place",
    "desc": "Fire Place live wallpaper"
   }
  },
  {
   "app": {
    "id": "5",
    "package": "com.example.wallpaper.autumnleaves",
    "title": "Autumn Leaves",
    "desc": "Autumn Leaves live wallpaper"
   }
  },
  {
   "app": {
    "id": "6",
    "package": "com.example.wallpaper.raindrops",
    "title": "Rain Drops",
    "desc": "Rain Drops live wallpaper"
   }
  },
  {
   "app": {
    "id": "7",
    "package": "com.example.wallpaper.starfield",
    "title": "Star Field",
    "desc": "Star Field live wallpaper"
   }
  },
  {
   "app": {
    "id": "8",
    "package": "com.example.wallpaper.sunsetbeach",
    "title": "Sunset Beach",
    "desc": "Sunset Beach live wallpaper"
   }
  }
 ]
}
