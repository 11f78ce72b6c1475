-- The database that the app ships in assets/db/magic_timestable_v3_DB.db; build-android.sh
-- makes it with sqlite3 from this file. The readers take columns by position, so their order
-- is fixed. language: 1 = 영어, anything else = 한글. The list rows are placeholders that point
-- at real search pages.
PRAGMA user_version = 2;

CREATE TABLE tb_game_record (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    datetime_str TEXT,
    score INTEGER DEFAULT 0,
    timer INTEGER DEFAULT 0,
    false_count INTEGER DEFAULT 0,
    true_count INTEGER DEFAULT 0
);

CREATE TABLE tb_timestable_progress (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    from_number INTEGER,
    to_number INTEGER,
    false_count INTEGER DEFAULT 0,
    true_count INTEGER DEFAULT 0
);

WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 9)
INSERT INTO tb_timestable_progress (from_number, to_number)
SELECT a.x, b.x FROM n a, n b WHERE a.x >= 2 ORDER BY a.x, b.x;

CREATE TABLE tb_songstudy_list (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    type INTEGER, language INTEGER, url TEXT, filename TEXT,
    title TEXT, content TEXT, creator TEXT, from_level TEXT, to_level TEXT,
    study_count INTEGER DEFAULT 0
);
INSERT INTO tb_songstudy_list (type, language, url, filename, title, content, creator, from_level, to_level) VALUES
 (1, 0, 'https://www.youtube.com/results?search_query=2+times+table+song+korean', '', '2단 노래', '2단을 노래로 외워요', '노래 찾기', '2', '2'),
 (1, 1, 'https://www.youtube.com/results?search_query=times+table+song+2+to+5', '', 'Times table song 2-5', 'Sing the 2s to the 5s', 'Song search', '2', '5'),
 (1, 0, 'https://www.youtube.com/results?search_query=6+to+9+times+table+song+korean', '', '6 ~ 9단 노래', '6단부터 9단까지 노래로', '노래 찾기', '6', '9');

CREATE TABLE tb_principlestudy_list (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    type INTEGER, url TEXT, language INTEGER, filename TEXT,
    title TEXT, content TEXT, creator TEXT, from_level TEXT, to_level TEXT,
    study_count INTEGER DEFAULT 0
);
INSERT INTO tb_principlestudy_list (type, url, language, filename, title, content, creator, from_level, to_level) VALUES
 (1, 'https://www.youtube.com/results?search_query=multiplication+principle+2+times+table+korean', 0, '', '2단의 원리', '같은 수를 여러 번 더해요', '원리 찾기', '2', '2'),
 (1, 'https://www.youtube.com/results?search_query=understanding+multiplication+3+to+5', 1, '', 'Why 3 x 4 = 12', 'Groups of equal size', 'Principle search', '3', '5');

CREATE TABLE tb_storystudy_list (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    origin_id INTEGER, language INTEGER, comm_id INTEGER, url TEXT, filename TEXT,
    title TEXT, content TEXT, creator TEXT, from_level TEXT, to_level TEXT,
    study_count INTEGER DEFAULT 0
);
INSERT INTO tb_storystudy_list (origin_id, language, comm_id, url, filename, title, content, creator, from_level, to_level) VALUES
 (1, 0, 1, 'https://www.youtube.com/results?search_query=5+times+table+story+korean', '', '5단 이야기', '이야기로 5단을 배워요', '동화 찾기', '5', '5'),
 (2, 1, 1, 'https://www.youtube.com/results?search_query=times+table+story+2+to+9', '', 'Times table stories 2-9', 'A story for every table', 'Story search', '2', '9');

CREATE TABLE tb_gamestudy_list (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    type INTEGER, url TEXT, filename TEXT,
    title TEXT, content TEXT, creator TEXT, from_level TEXT, to_level TEXT,
    study_count INTEGER DEFAULT 0
);
INSERT INTO tb_gamestudy_list (type, url, filename, title, content, creator, from_level, to_level) VALUES
 (1, 'https://www.youtube.com/results?search_query=7+times+table+memory+game', '', '7단 암기 게임', '7단을 게임으로 외워요', '게임 찾기', '7', '7'),
 (1, 'https://www.youtube.com/results?search_query=times+table+memory+game+2+to+5', '', '2 ~ 5단 암기 게임', '2단부터 5단까지 게임으로', '게임 찾기', '2', '5');
