Central Eagles~Pizza Palace~pizza.png~http://www.example.com/pizza-palace
Central Eagles~Book Nook~books.png~http://www.example.com/book-nook
Central Eagles~Shine Car Wash~carwash.png~http://www.example.com/shine
Central Eagles~Corner Bakery~bakery.png~http://www.example.com/corner-bakery
North Tigers~Team Sports Shop~sports.png~http://www.example.com/team-sports
South Bears~Polar Ice Cream~icecream.png~
